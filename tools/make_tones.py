#!/usr/bin/env python3
"""Writes src/main/assets/wav/data_00.wav..data_ff.wav, the byte tones of the audio link.

Each file is 16-bit mono PCM at 22050 Hz: a 40 ms sine of (16 + XX) whole cycles (400 Hz + 25 Hz per
byte value), amplitude 16000, then 20 ms of silence, so that tones played one after another stay apart.
interfaces/AudioController.java uses the same rate, length and frequencies.
"""
import math, os, struct, wave

RATE, TONE, GAP, AMPLITUDE = 22050, 882, 441, 16000
out = os.path.join(os.path.dirname(__file__), "..", "src", "main", "assets", "wav")
os.makedirs(out, exist_ok=True)
for value in range(256):
    cycles = 16 + value
    samples = [round(AMPLITUDE * math.sin(2 * math.pi * cycles * n / TONE)) for n in range(TONE)] + [0] * GAP
    with wave.open(os.path.join(out, "data_%02x.wav" % value), "wb") as w:
        w.setnchannels(1)
        w.setsampwidth(2)
        w.setframerate(RATE)
        w.writeframes(struct.pack("<%dh" % len(samples), *samples))
