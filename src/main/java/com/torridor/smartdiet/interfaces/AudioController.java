package com.torridor.smartdiet.interfaces;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioRecord;
import android.media.AudioTrack;
import android.media.MediaRecorder;

import com.torridor.smartdiet.bt.PacketBuilder;
import com.torridor.smartdiet.util.AndroidLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the analyzer through the audio jack. A request frame (the same frames as the Bluetooth link,
 * bt.PacketBuilder) goes out as one tone per byte, files/wav/data_XX.wav for byte XX (copied from the
 * assets by SignalFileCopy). The reply comes back in the same tones on the microphone: a tone is a run of
 * samples whose amplitude reaches the threshold, and its byte is the tone frequency (400 Hz + 25 Hz per
 * value) that is strongest in it. The decoded bytes go to the listeners: onConnected after
 * checkConnection, onSuccess after start, onFailedSignal when no tone was heard.
 */
public class AudioController {
	private static AndroidLog log = AndroidLog.getLogger(AudioController.class);

	public interface OnResultListener {
		void onConnected(List<Integer> decodedValue);
		void onSuccess(List<Integer> decodedValue);
		void onFailedSignal(List<Integer> decodedValue);
	}

	// The tone files' format (tools/make_tones.py): 44-byte header, 16-bit mono PCM at 22050 Hz,
	// 882-sample tones of (16 + value) cycles, 441 silent samples after each.
	private static final int SAMPLE_RATE = 22050;
	private static final int WAV_HEADER = 44;
	private static final int TONE = 882;
	private static final int TONE_END = 110;			// 5 ms under the threshold ends a tone
	private static final int REPLY_END = SAMPLE_RATE / 5;	// 200 ms of silence ends the reply
	private static final int NO_REPLY = SAMPLE_RATE * 3;	// nothing within 3 s: no signal

	private final String wavPath;
	private final List<OnResultListener> listeners = new ArrayList<OnResultListener>();
	private int threshold = 3000;

	public AudioController(Context context) {
		wavPath = context.getFilesDir().getAbsolutePath() + "/wav";
	}

	public void addResultListener(OnResultListener listener) {
		listeners.add(listener);
	}

	public int getThreshold() {
		return threshold;
	}

	public void setThreshold(int threshold) {
		this.threshold = threshold;
	}

	public void checkConnection() {
		exchange(PacketBuilder.makeGetVersion(), false);
	}

	public void start(double height, double weight, int age, int sex) {
		exchange(PacketBuilder.makeSetStartMeasure((float) height, (float) weight, age, sex), true);
	}

	private void exchange(final byte[] request, final boolean isMeasure) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				List<Integer> values = new ArrayList<Integer>();
				try {
					AudioTrack track = play(request);
					values = listen();
					track.release();	// after listening, so that the request has played out
				} catch (IOException e) {
					log.e("tone file", e);
				}
				for (OnResultListener listener : listeners) {
					if (values.isEmpty())
						listener.onFailedSignal(values);
					else if (isMeasure)
						listener.onSuccess(values);
					else
						listener.onConnected(values);
				}
			}
		}).start();
	}

	/** Plays the request's tones; stop() lets the written tones play out. */
	private AudioTrack play(byte[] request) throws IOException {
		ByteArrayOutputStream pcm = new ByteArrayOutputStream();
		for (byte b : request) {
			InputStream in = new FileInputStream(new File(wavPath, String.format("data_%02x.wav", b & 0xff)));
			byte[] wav = new byte[in.available()];
			int n = in.read(wav);
			in.close();
			pcm.write(wav, WAV_HEADER, n - WAV_HEADER);
		}
		byte[] data = pcm.toByteArray();
		AudioTrack track = new AudioTrack(AudioManager.STREAM_MUSIC, SAMPLE_RATE, AudioFormat.CHANNEL_OUT_MONO,
				AudioFormat.ENCODING_PCM_16BIT, data.length, AudioTrack.MODE_STREAM);
		track.play();
		track.write(data, 0, data.length);
		track.stop();
		return track;
	}

	private List<Integer> listen() {
		List<Integer> values = new ArrayList<Integer>();
		int size = Math.max(AudioRecord.getMinBufferSize(SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT), 4096);
		AudioRecord record = new AudioRecord(MediaRecorder.AudioSource.MIC, SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, size);
		short[] buffer = new short[size / 2];
		short[] tone = new short[TONE * 2];
		int toneLength = 0;	// samples of the tone being heard
		int quiet = TONE_END;	// samples under the threshold since the last loud one
		int heard = 0;
		record.startRecording();
		while (values.isEmpty() && toneLength == 0 ? heard < NO_REPLY : quiet < REPLY_END) {
			int n = record.read(buffer, 0, buffer.length);
			if (n <= 0)
				break;
			heard += n;
			for (int i = 0; i < n; i++) {
				if (Math.abs(buffer[i]) >= threshold)
					quiet = 0;
				else if (++quiet == TONE_END && toneLength > 0) {
					values.add(decode(tone, toneLength));
					toneLength = 0;
				}
				if (quiet < TONE_END && toneLength < tone.length)
					tone[toneLength++] = buffer[i];
			}
		}
		if (toneLength > 0)
			values.add(decode(tone, toneLength));
		record.stop();
		record.release();
		return values;
	}

	/** The byte whose tone frequency is strongest in the samples (Goertzel's filter). */
	private static int decode(short[] samples, int length) {
		int best = 0;
		double bestPower = -1;
		for (int value = 0; value < 256; value++) {
			double coeff = 2 * Math.cos(2 * Math.PI * (16 + value) / TONE);
			double s1 = 0, s2 = 0;
			for (int i = 0; i < length; i++) {
				double s = samples[i] + coeff * s1 - s2;
				s2 = s1;
				s1 = s;
			}
			double power = s1 * s1 + s2 * s2 - coeff * s1 * s2;
			if (power > bestPower) {
				bestPower = power;
				best = value;
			}
		}
		return best;
	}
}
