#!/usr/bin/env python3
"""Writes a placeholder picture: one solid rectangle in one colour, as a small PNG.
Usage: tools/placeholder.py res/drawable/NAME.png RRGGBB [WIDTH HEIGHT]"""
import struct, sys, zlib

def png(path, rgb, width=48, height=48):
    r, g, b = bytes.fromhex(rgb)
    row = b'\x00' + bytes([r, g, b]) * width
    def chunk(tag, data):
        return struct.pack('>I', len(data)) + tag + data + struct.pack('>I', zlib.crc32(tag + data))
    with open(path, 'wb') as f:
        f.write(b'\x89PNG\r\n\x1a\n' + chunk(b'IHDR', struct.pack('>IIBBBBB', width, height, 8, 2, 0, 0, 0))
                + chunk(b'IDAT', zlib.compress(row * height, 9)) + chunk(b'IEND', b''))

if __name__ == '__main__':
    png(sys.argv[1], sys.argv[2], *(int(a) for a in sys.argv[3:5]))
