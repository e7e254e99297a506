package app.ffmpeg

import com.arthenica.ffmpegkit.FFmpegSession

/**
 * Result of an FFmpeg execution.
 *
 * @property sessionId Session ID
 * @property success Whether execution succeeded
 * @property returnCode Return code of the session
 * @property output Log output from FFmpeg
 * @property failStackTrace Error stack trace (if failed)
 * @property cancelled Whether execution was cancelled
 */
data class ExecutionResult(
    val sessionId: Long,
    val success: Boolean,
    val returnCode: Int,
    val output: String? = null,
    val failStackTrace: String? = null,
    val cancelled: Boolean = false,
) {
    /**
     * These factories map a finished session to a result. Only createCancelled sets cancelled, so
     * that flag tells a cancel apart from a failure.
     */
    companion object {
        fun createCompleted(session: FFmpegSession): ExecutionResult =
            ExecutionResult(
                sessionId = session.sessionId,
                success = true,
                returnCode = session.returnCode.value,
                output = session.output,
                failStackTrace = null,
                cancelled = false,
            )

        /**
         * Only the failed result carries failStackTrace. success is false here just as in
         * createCancelled, so callers check cancelled to tell the two apart.
         */
        fun createFailed(session: FFmpegSession): ExecutionResult =
            ExecutionResult(
                sessionId = session.sessionId,
                success = false,
                returnCode = session.returnCode.value,
                output = session.output,
                failStackTrace = session.failStackTrace,
                cancelled = false,
            )

        /**
         * The session's code and output are not read here. It reports -1 and nulls, so callers
         * must check cancelled before using returnCode.
         */
        fun createCancelled(session: FFmpegSession): ExecutionResult =
            ExecutionResult(
                sessionId = session.sessionId,
                success = false,
                returnCode = -1,
                output = null,
                failStackTrace = null,
                cancelled = true,
            )
    }
}
