/* Part of the FFmpegKit stand-in (see AbstractSession). */
package com.arthenica.ffmpegkit;

/** Runs ffmpeg commands, blocking or in the background. */
public class FFmpegKit {
    private FFmpegKit() {
    }

    public static FFmpegSession execute(String command) {
        return executeWithArguments(FFmpegKitConfig.parseArguments(command));
    }

    /**
     * Unlike FFmpegKit, which runs ffmpeg in-process through its native library, this stub starts
     * an ffmpeg process after swapping hardware encoder names for software ones.
     */
    public static FFmpegSession executeWithArguments(String[] arguments) {
        FFmpegSession session = FFmpegSession.create(arguments);
        FFmpegKitConfig.ffmpegExecute(session);
        return session;
    }

    public static FFmpegSession executeAsync(String command, FFmpegSessionCompleteCallback completeCallback) {
        return executeWithArgumentsAsync(FFmpegKitConfig.parseArguments(command), completeCallback);
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments,
                                                          FFmpegSessionCompleteCallback completeCallback) {
        return executeWithArgumentsAsync(arguments, completeCallback, null, null);
    }

    public static FFmpegSession executeWithArgumentsAsync(String[] arguments,
            FFmpegSessionCompleteCallback completeCallback, LogCallback logCallback,
            StatisticsCallback statisticsCallback) {
        FFmpegSession session = FFmpegSession.create(arguments, completeCallback, logCallback, statisticsCallback);
        FFmpegKitConfig.asyncFFmpegExecute(session);
        return session;
    }

    /** Cancels every running session. */
    public static void cancel() {
        FFmpegKitConfig.cancelAll();
    }

    public static void cancel(long sessionId) {
        FFmpegKitConfig.cancel(sessionId);
    }
}
