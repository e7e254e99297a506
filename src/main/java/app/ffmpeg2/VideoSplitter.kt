/*
 * Cuts parts out of one video with FFmpeg in three ways: a single kept range, a clip built around
 * a start and an end, or a series of consecutive parts split at given times. Each run builds a
 * trim command with {in} and {out} placeholders. It hands that command, with a progress adapter
 * and the expected output duration, to FFmpegSingleFileHandler, whose createResult supplies the
 * SingleTaskResult. splitAt runs the parts one after another and maps each part's percent into a
 * share of one overall progress.
 */
package app.ffmpeg2

import android.content.Context
import android.net.Uri
import app.callback.ProgressCallback
import app.files.FilenameWrapper
import com.github.garsario.ffmpeg.data.SingleTaskResult

class VideoSplitter {
    fun extractSegment(
        context: Context, videoUri: Uri,
        videoOutputFolderPath: String,
        durationMs: Long,
        startMs: Long, endMs: Long,
        outputFilename: String, onProgressChanged:
        (Int) -> Unit
    ): SingleTaskResult {
        val cmd = FfmpegCommands.trimVideoCommand("{in}", "{out}", durationMs, startMs, endMs)
        // Progress is measured against the kept span: a start of 2000 and an end of 7000 give
        // 5000.
        val duration = endMs - startMs
        val listener = SegmentProgressAdapter(onProgressChanged)
        return FFmpegSingleFileHandler(
            context,
            cmd,
            videoUri,
            outputFilename,
            videoOutputFolderPath,
            listener,
            duration
        ).createResult()
    }

    class SegmentProgressAdapter constructor(private val onProgressChanged: (Int) -> Unit) :
        ProgressCallback {
        /**
         * The percent is clamped to 0..100 before it reaches the lambda, and processTimeMs is
         * dropped.
         */
        override fun onProgress(percent: Int, processTimeMs: Long) {
            val progress = percent.coerceIn(0, 100)
            onProgressChanged.invoke(progress)
        }
    }

    fun extractClip(
        context: Context, videoUri: Uri,
        videoOutputFolderPath: String,
        durationMs: Long, startMs: Long, endMs: Long,
        outputFilename: String, onProgressChanged: (Int) -> Unit
    ): SingleTaskResult {
        val command = FfmpegCommands.trimVideoCommand(
            "{in}", "{out}",
            durationMs, startMs, endMs, true
        )
        // This equals the total minus the span from startMs to endMs: a 10000 ms video with a
        // start of 2000 and an end of 5000 gives 7000.
        val duration = startMs + durationMs - endMs
        val listener = ProgressChangedAdapter(onProgressChanged)
        return FFmpegSingleFileHandler(
            context,
            command,
            videoUri,
            outputFilename,
            videoOutputFolderPath,
            listener,
            duration
        ).createResult()
    }

    class ProgressChangedAdapter constructor(private val onProgressChanged: (Int) -> Unit) :
        ProgressCallback {
        override fun onProgress(percent: Int, processTimeMs: Long) {
            val progress = percent.coerceIn(0, 100)
            onProgressChanged.invoke(progress)
        }
    }

    fun splitAt(
        context: Context, videoUri: Uri,
        videoOutputFolderPath: String, durationMs: Long,
        splits: ArrayList<Long>, outputFilename: String,
        targetProgressListener: ProgressCallback?
    ): ArrayList<SingleTaskResult> {
        val results = ArrayList<SingleTaskResult>()
        val wrapper = FilenameWrapper(outputFilename)
        val times = splits.size
        // n split points give n + 1 parts, each owning an equal share of 100; for example, 2
        // splits give 33.33 per part.
        val progress = if (times > 0) {
            100f / (times + 1)
        } else {
            // With no split points, the result is a single failure, and progress 100 is still
            // reported.
            results.add(SingleTaskResult.failure("splits length == 0"))
            if (targetProgressListener != null) {
                targetProgressListener.onProgress(100)
            }
            return results
        }
        for (i in 0..times) {
            var startTimeMs = 0L
            var endTimeMs = 0L
            // The first part starts at 0 and the last ends at durationMs. Middle parts run between
            // neighbouring split points, so the splits must ascend.
            if (i == 0) {
                startTimeMs = 0L
                endTimeMs = splits[i]
            } else if (i == times) {
                startTimeMs = splits[i - 1]
                endTimeMs = durationMs
            } else {
                startTimeMs = splits[i - 1]
                endTimeMs = splits[i]
            }
            // An empty or reversed range, as from unsorted or repeated split points, records a
            // failure in that slot, so the list always holds one entry per part.
            if (endTimeMs > startTimeMs) {
                // Parts are named base_1.ext, base_2.ext and so on, from the wrapper's name and
                // extension.
                val outputFilenameWithoutExt = wrapper.nameWithoutExtension + "_" + (i + 1)
                val segmentFilename = outputFilenameWithoutExt + "." + wrapper.extension
                val ffmpegCommand = FfmpegCommands.trimVideoCommand(
                    "{in}", "{out}", durationMs, startTimeMs, endTimeMs
                )
                val duration = endTimeMs - startTimeMs

                val listener = SplitProgressListener(targetProgressListener, progress, i, times)
                val handler = FFmpegSingleFileHandler(
                    context, ffmpegCommand,
                    videoUri, segmentFilename, videoOutputFolderPath, listener, duration
                )
                results.add(handler.createResult())
            } else {
                val errMsg = "endMs > startMs: endMs=$endTimeMs, startMs=$startTimeMs"
                results.add(SingleTaskResult.failure(errMsg))
            }
        }
        if (targetProgressListener != null) {
            targetProgressListener.onProgress(100)
        }
        return results
    }

    private class SplitProgressListener(
        private val targetProgressListener: ProgressCallback?,
        private val progress: Float,
        private val i: Int,
        private val times: Int
    ) :
        ProgressCallback {
        override fun onProgress(percent: Int, processTimeMs: Long) {
            if (targetProgressListener != null) {
                // Maps this part's percent into its overall slice: with 2 splits, part index 1 at
                // 50% gives 33.33 + 50/3 = 50. The cap of 99 leaves 100 for the final call in
                // splitAt.
                val extractProgress = i * progress + percent * 1.0f / (times + 1)
                val result = extractProgress.toInt().coerceIn(0, 99)
                targetProgressListener.onProgress(result)
            }
        }
    }
}
