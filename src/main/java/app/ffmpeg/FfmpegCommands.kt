package app.ffmpeg

import android.content.Context
import android.net.Uri
import com.arthenica.ffmpegkit.FFmpegKitConfig

/**
 * FFmpeg command utilities and execution helpers.
 */
object FfmpegCommands {
    /**
     * Quote an argument if it contains spaces.
     * Used for building FFmpeg command arguments.
     */
    fun String.quoteIfSpaced(): String = if (contains(" ")) "\"$this\"" else this

    /**
     * Join FFmpeg arguments into a single command string.
     * Each argument containing spaces will be quoted.
     *
     * @param commands FFmpeg command arguments
     * @return Joined command string
     */
    fun joinCommand(commands: Array<String>): String = commands.joinToString(" ") { it.quoteIfSpaced() }

    /**
     * Create a new FfmpegExecutor instance.
     */
    fun createExecutor(): FfmpegExecutor = FfmpegExecutor()

    /**
     * Execute FFmpeg command and return result (blocking).
     * This is a convenience function that creates an executor and runs the command.
     *
     * @param commands FFmpeg command arguments
     * @return ExecutionResult
     */
    fun execute(commands: Array<String>): ExecutionResult {
        // A new executor is made per call and never returned, so the caller cannot cancel this
        // run.
        val executor = createExecutor()
        // totalDurationMs keeps its default of -1 and no callback is passed, so no progress
        // reaches the caller.
        return executor.execute(arguments = commands)
    }

    /**
     * Execute FFmpeg command with progress reporting (blocking).
     * This is a convenience function for progress-aware execution.
     *
     * @param commands FFmpeg command arguments
     * @param totalDurationMs Video duration for accurate progress calculation
     * @param progressCallback Progress callback (0.0 - 1.0)
     * @return ExecutionResult
     */
    fun executeWithProgress(
        commands: Array<String>,
        totalDurationMs: Long,
        progressCallback: ProgressCallback,
    ): ExecutionResult {
        // A new executor is made per call and never returned, so the caller cannot cancel this
        // run.
        val executor = createExecutor()
        // A zero or negative totalDurationMs makes progress fall back to the executor's estimate
        // instead of the duration ratio.
        return executor.execute(
            arguments = commands,
            totalDurationMs = totalDurationMs,
            onProgress = progressCallback,
        )
    }

    /**
     * Get SAF (Storage Access Framework) parameters for reading from URI.
     *
     * @param context Application context
     * @param uri Source URI
     * @return Path string for FFmpeg
     */
    fun getSafReadParameter(
        context: Context,
        uri: Uri,
    ): String = FFmpegKitConfig.getSafParameterForRead(context, uri)

    /**
     * Get SAF (Storage Access Framework) parameters for writing to URI.
     *
     * @param context Application context
     * @param uri Destination URI
     * @return Path string for FFmpeg
     */
    fun getSafWriteParameter(
        context: Context,
        uri: Uri,
    ): String = FFmpegKitConfig.getSafParameterForWrite(context, uri)
}
