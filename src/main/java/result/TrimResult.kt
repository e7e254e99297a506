package result

import com.github.calranix.output.FfmpegOutputItem

/** The outcome of a trim, split or volume change. */
sealed class TrimResult {
    data class Success(val outputItem: FfmpegOutputItem) : TrimResult()

    /** Some segments of a split were written; errorCount of them failed. */
    data class PartialSuccess(val outputItems: List<FfmpegOutputItem>, val errorCount: Int) : TrimResult()

    data class Failure(val message: String?) : TrimResult()

    object Cancelled : TrimResult()
}
