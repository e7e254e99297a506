/* Part of the FFmpegKit stand-in (see AbstractSession). */
package com.arthenica.ffmpegkit;

/** A run of ffmpeg. */
public class FFmpegSession extends AbstractSession {
    private final FFmpegSessionCompleteCallback completeCallback;
    private final StatisticsCallback statisticsCallback;
    private volatile Statistics lastStatistics;

    private FFmpegSession(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                          LogCallback logCallback, StatisticsCallback statisticsCallback) {
        super(arguments, logCallback);
        this.completeCallback = completeCallback;
        this.statisticsCallback = statisticsCallback;
    }

    public static FFmpegSession create(String[] arguments) {
        return create(arguments, null, null, null);
    }

    public static FFmpegSession create(String[] arguments, FFmpegSessionCompleteCallback completeCallback) {
        return create(arguments, completeCallback, null, null);
    }

    public static FFmpegSession create(String[] arguments, FFmpegSessionCompleteCallback completeCallback,
                                       LogCallback logCallback, StatisticsCallback statisticsCallback) {
        return new FFmpegSession(arguments, completeCallback, logCallback, statisticsCallback);
    }

    public FFmpegSessionCompleteCallback getCompleteCallback() {
        return completeCallback;
    }

    public StatisticsCallback getStatisticsCallback() {
        return statisticsCallback;
    }

    public Statistics getLastReceivedStatistics() {
        return lastStatistics;
    }

    /**
     * ffmpeg's printed status lines are parsed by Statistics to get these statistics, unlike
     * FFmpegKit, which receives them from its native library rather than from log text.
     */
    @Override
    protected void onLine(String text) {
        super.onLine(text);
        if (Statistics.isStatusLine(text)) {
            lastStatistics = Statistics.parse(sessionId, text);
            if (statisticsCallback != null) statisticsCallback.apply(lastStatistics);
        }
    }
}
