#!/usr/bin/env python3
"""Writes the placeholder alert sounds VoiceAlerts and RadarHud play (src/main/assets/*.mp3).
Each is a short beep as 8 kHz 8-bit mono WAV data (MediaPlayer reads the content, not the name);
the pitch differs per name, and double_beep has two pulses. Usage: python3 tools/make_sounds.py"""
import math, os, struct, zlib

RATE = 8000
names = ["alert", "beep", "double_beep", "average_speed_section_start", "average_speed_section_finish",
         "cam_stop_voice", "gps_found", "gps_lost", "cam_back_dir", "several_cams"]
names += ["cam_type_%d" % t for t in (0, 1, 2, 3, 4, 5, 10, 11, 12, 13, 14, 15, 16, 17, 18, 41, 42, 43, 103, 105, 107)]
names += ["speed_%d" % s for s in range(10, 160, 10)]
names += ["distance_%d" % d for d in range(100, 1700, 100)]

def tone(freq, seconds):
    n = int(RATE * seconds)
    fade = RATE // 100
    out = bytearray()
    for i in range(n):
        env = min(1.0, i / fade, (n - 1 - i) / fade)
        out.append(128 + int(100 * env * math.sin(2 * math.pi * freq * i / RATE)))
    return bytes(out)

def wav(data):
    return (b"RIFF" + struct.pack("<I", 36 + len(data)) + b"WAVEfmt "
            + struct.pack("<IHHIIHH", 16, 1, 1, RATE, RATE, 1, 8) + b"data" + struct.pack("<I", len(data)) + data)

folder = os.path.join(os.path.dirname(os.path.abspath(__file__)), "..", "src", "main", "assets")
os.makedirs(folder, exist_ok=True)
for name in names:
    freq = 400 + zlib.crc32(name.encode()) % 1200
    data = tone(freq, 0.08) + bytes([128]) * int(RATE * 0.05) + tone(freq, 0.08) if name == "double_beep" \
        else tone(freq, 0.1)
    with open(os.path.join(folder, name + ".mp3"), "wb") as f:
        f.write(wav(data))
