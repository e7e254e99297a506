package app.callback

/** Progress of a media task, in percent, with the id of the FFmpeg session behind it. */
interface ProgressCallback {
    fun onProgress(percent: Int, processTimeMs: Long)

    fun onProgress(percent: Int) = onProgress(percent, 0L)
}
