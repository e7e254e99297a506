package app.ffmpeg

import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegSession
import com.arthenica.ffmpegkit.ReturnCode
import com.arthenica.ffmpegkit.SessionState
import com.arthenica.ffmpegkit.Statistics
import java.util.concurrent.atomic.AtomicBoolean

/**
 * Each execute clears session and cancelRequested first, so one instance handles one run at a
 * time.
 */
class FfmpegExecutor {
    @Volatile
    private var session: FFmpegSession? = null
    private val cancelRequested = AtomicBoolean(false)

    /**
     * Execute FFmpeg command with progress reporting.
     *
     * @param arguments FFmpeg command arguments
     * @param totalDurationMs Total duration for progress calculation (optional)
     * @param onProgress Progress callback (0.0 - 1.0)
     * @return ExecutionResult with success/failure and details
     */
    fun execute(
        arguments: Array<String>,
        totalDurationMs: Long = -1,
        onProgress: ProgressCallback? = null,
    ): ExecutionResult {
        // This clears any earlier cancel so a reused executor starts fresh. A cancel() made before
        // this line is lost.
        cancelRequested.set(false)
        session = null

        // This holds the highest progress reported so far. Equal or lower values are dropped, so
        // the callback only sees rising values.
        var lastProgress = 0f

        // Create the session with only a statistics callback
        val resultSession =
            FFmpegSession
                .create(
                    arguments,
                    // No completion callback
                    null,
                    // No log callback
                    null,
                    // StatisticsCallback
                    { statistics ->
                        if (!cancelRequested.get()) {
                            // With a positive duration this is statistics.e() over
                            // totalDurationMs, e.g. 30000 / 60000 = 0.5, clamped to 0..1.
                            val progress =
                                if (totalDurationMs > 0) {
                                    (statistics.time.toLong().toFloat() / totalDurationMs).coerceIn(0f, 1f)
                                } else {
                                    calculateProgress(statistics)
                                }

                            if (progress > lastProgress) {
                                lastProgress = progress
                                onProgress?.onProgress(progress, statistics)
                            }
                        }
                    },
                )

        session = resultSession

        // Execute the session, then map its outcome to a result
        FFmpegKitConfig.ffmpegExecute(resultSession)
        // The cancel flag is checked first, so a cancel request wins over whatever return code the
        // session ended with.
        return when {
            cancelRequested.get() -> ExecutionResult.createCancelled(resultSession)
            ReturnCode.isSuccess(resultSession.returnCode) -> ExecutionResult.createCompleted(resultSession)
            ReturnCode.isCancel(resultSession.returnCode) ->
                ExecutionResult.createCancelled(resultSession)
            else -> ExecutionResult.createFailed(resultSession)
        }
    }

    /**
     * This estimate is used only when totalDurationMs is not positive. For example, statistics.g()
     * of 50 gives 0.5, and any value from 100 up gives 1.
     */
    private fun calculateProgress(statistics: Statistics): Float {
        val videoFrameNumber = statistics.videoFrameNumber
        val time = statistics.time

        // Fallback: estimate progress based on frame number
        return if (videoFrameNumber > 0) {
            val estimated = (videoFrameNumber.toFloat() / 100).coerceIn(0f, 1f)
            estimated
        } else if (time > 0) {
            // Rough fallback for videos < 10 seconds
            (time.toFloat() / 10000f).coerceIn(0f, 1f)
        } else {
            0f
        }
    }

    /**
     * Cancel the running execution
     */
    fun cancel() {
        // The flag is set before the session is cancelled so execute reports the run as cancelled
        // and the statistics callback stops reporting.
        cancelRequested.set(true)
        session?.cancel()
    }

    /**
     * Check if execution is running
     */
    fun isRunning(): Boolean = session?.state == SessionState.RUNNING

    /**
     * Stop all FFmpeg executions and reset
     */
    fun stop() {
        cancel()
        // reset clears the flag again, so isCancelRequested is false after stop.
        reset()
    }

    /**
     * Reset for next execution
     */
    fun reset() {
        cancelRequested.set(false)
        session = null
    }

    /**
     * Check if cancellation was requested
     */
    fun isCancelRequested(): Boolean = cancelRequested.get()
}
