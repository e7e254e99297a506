/*
 * Builds a loudness outline of a WAV file by parsing its RIFF chunks directly. create walks the
 * chunk headers, reads channels, rate and bit depth from "fmt ", skips any other chunk, and on
 * reaching "data" reduces each block of 1024 samples per channel to one peak in 0..255. A listener
 * can follow the progress and cancel. Any unsupported file, a cancel or a file with no data chunk
 * gives null.
 */
package com.github.garsario.audio.trim.audiocut.soundfile;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

import progress.ProgressListener;

/**
 * The loudness of a WAV file (16-bit PCM), read straight from the file without a decoder: each
 * frame of SAMPLES_PER_FRAME samples (all channels mixed) gets its peak, scaled to 0..255.
 */
public class SoundFileHelper {
    public static final int SAMPLES_PER_FRAME = 1024;

    private final int sampleRate;
    private final int[] frameGains;

    private SoundFileHelper(int sampleRate, int[] frameGains) {
        this.sampleRate = sampleRate;
        this.frameGains = frameGains;
    }

    /** Null for anything but a 16-bit PCM WAV file. */
    @Nullable
    public static SoundFileHelper create(Context context, Uri uri, String ext, long totalDuration,
                                         @Nullable ProgressListener listener) throws IOException {
        if (!"wav".equalsIgnoreCase(ext)) return null;
        try (InputStream in = new BufferedInputStream(context.getContentResolver().openInputStream(uri))) {
            byte[] header = new byte[12];
            // Only the "RIFF" tag of the 12-byte header is checked; the "WAVE" form type in the
            // last four bytes is read past.
            if (readFully(in, header) < 12 || !new String(header, 0, 4, "US-ASCII").equals("RIFF")) return null;
            int channels = 0, rate = 0, bits = 0;
            byte[] chunk = new byte[8];
            while (readFully(in, chunk) == 8) {
                String id = new String(chunk, 0, 4, "US-ASCII");
                long size = littleEndian(chunk, 4, 4);
                if (id.equals("fmt ")) {
                    byte[] fmt = new byte[(int) size];
                    readFully(in, fmt);
                    // These offsets follow the WAV fmt layout: channels at 2, sample rate at 4 and
                    // bits per sample at 14.
                    channels = (int) littleEndian(fmt, 2, 2);
                    rate = (int) littleEndian(fmt, 4, 4);
                    bits = (int) littleEndian(fmt, 14, 2);
                } else if (id.equals("data")) {
                    // If no fmt chunk came before data, bits is still 0, so the file is rejected.
                    if (bits != 16 || channels <= 0) return null;
                    int frameBytes = SAMPLES_PER_FRAME * 2 * channels;
                    // This is a ceiling division with at least one frame; for example, 10000 bytes
                    // of stereo data with 4096-byte frames gives (10000+4095)/4096 = 3 frames.
                    int[] gains = new int[(int) Math.max(1, (size + frameBytes - 1) / frameBytes)];
                    byte[] frame = new byte[frameBytes];
                    for (int i = 0; i < gains.length; i++) {
                        // The last frame can be short, and only the bytes actually read are
                        // scanned; a frame read past the end of the stream gets gain 0.
                        int read = readFully(in, frame);
                        int peak = 0;
                        for (int j = 0; j + 1 < read; j += 2) {
                            peak = Math.max(peak, Math.abs((short) ((frame[j] & 0xff) | (frame[j + 1] << 8))));
                        }
                        // A peak of 16384 maps to 127, and the full -32768 maps to 255 because
                        // Math.abs works on the int value.
                        gains[i] = peak * 255 / 32768;
                        // The listener is asked every 100 frames, and a false answer cancels the
                        // whole read with null.
                        if (listener != null && i % 100 == 0 && !listener.onProgress((float) i / gains.length)) {
                            return null;
                        }
                    }
                    return new SoundFileHelper(rate, gains);
                } else {
                    // Chunks are padded to an even size, so a 7-byte chunk is skipped as 8 bytes.
                    long remaining = size + (size & 1);
                    while (remaining > 0) {
                        long skipped = in.skip(remaining);
                        if (skipped <= 0) {
                            // skip may return 0 without reaching the end, so a single read tells a
                            // stall from the end of the file.
                            if (in.read() < 0) return null;
                            skipped = 1;
                        }
                        remaining -= skipped;
                    }
                }
            }
            return null;
        }
    }

    private static int readFully(InputStream in, byte[] buffer) throws IOException {
        int read = 0;
        // This keeps reading until the buffer is full or read returns 0 or -1, and returns the
        // bytes it got, which is less than the buffer size only at the end of the stream.
        for (int n; read < buffer.length && (n = in.read(buffer, read, buffer.length - read)) > 0; ) {
            read += n;
        }
        return read;
    }

    private static long littleEndian(byte[] bytes, int offset, int length) {
        long value = 0;
        // The bytes are taken from last to first; for example, bytes 0x01, 0x02 give 0x0201 = 513.
        for (int i = length - 1; i >= 0; i--) {
            value = (value << 8) | (bytes[offset + i] & 0xff);
        }
        return value;
    }

    public int getSampleRate() {
        return sampleRate;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    /**
     * This returns the helper's own array, so changes to it affect later calls.
     */
    public int[] getFrameGains() {
        return frameGains;
    }
}
