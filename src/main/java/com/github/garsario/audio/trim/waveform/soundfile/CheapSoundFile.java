package com.github.garsario.audio.trim.waveform.soundfile;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.Nullable;

import com.arthenica.ffmpegkit.FFmpegKit;
import com.arthenica.ffmpegkit.ReturnCode;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

import app.ffmpeg2.FFmpegUtils;
import progress.ProgressListener;

/**
 * The loudness of a sound, frame by frame: FFmpeg decodes it to mono 16-bit samples at
 * SAMPLE_RATE, and each frame of SAMPLES_PER_FRAME samples gets its peak, scaled to 0..255.
 */
public class CheapSoundFile {
    public static final int SAMPLE_RATE = 8000;
    public static final int SAMPLES_PER_FRAME = 80;

    private final int[] frameGains;

    private CheapSoundFile(int[] frameGains) {
        this.frameGains = frameGains;
    }

    /**
     * Null when FFmpeg can't decode the sound. totalDuration (ms) lets the listener follow the
     * reading; ext is the file's extension.
     */
    @Nullable
    public static CheapSoundFile create(Context context, Uri uri, String ext, long totalDuration,
                                        @Nullable ProgressListener listener) throws IOException {
        File pcm = FFmpegUtils.INSTANCE.getOutputFile(context, "waveform_" + System.nanoTime() + ".pcm");
        if (pcm == null) return null;
        try {
            String input = FFmpegUtils.INSTANCE.getPathFromUri(context, uri);
            String[] args = {"-y", "-i", input, "-vn", "-ac", "1", "-ar", String.valueOf(SAMPLE_RATE),
                    "-f", "s16le", pcm.getAbsolutePath()};
            if (!ReturnCode.isSuccess(FFmpegKit.executeWithArguments(args).getReturnCode()) || pcm.length() == 0) {
                return null;
            }
            long totalFrames = Math.max(1, pcm.length() / 2 / SAMPLES_PER_FRAME);
            int[] gains = new int[(int) totalFrames];
            try (InputStream in = new BufferedInputStream(new FileInputStream(pcm))) {
                byte[] frame = new byte[SAMPLES_PER_FRAME * 2];
                for (int i = 0; i < gains.length; i++) {
                    int read = 0;
                    for (int n; read < frame.length && (n = in.read(frame, read, frame.length - read)) > 0; ) {
                        read += n;
                    }
                    int peak = 0;
                    for (int j = 0; j + 1 < read; j += 2) {
                        peak = Math.max(peak, Math.abs((short) ((frame[j] & 0xff) | (frame[j + 1] << 8))));
                    }
                    gains[i] = peak * 255 / 32768;
                    if (listener != null && i % 100 == 0 && !listener.onProgress((float) i / gains.length)) {
                        return null;
                    }
                }
            }
            return new CheapSoundFile(gains);
        } finally {
            pcm.delete();
        }
    }

    public int getSampleRate() {
        return SAMPLE_RATE;
    }

    public int getSamplesPerFrame() {
        return SAMPLES_PER_FRAME;
    }

    public int getNumFrames() {
        return frameGains.length;
    }

    public int[] getFrameGains() {
        return frameGains;
    }
}
