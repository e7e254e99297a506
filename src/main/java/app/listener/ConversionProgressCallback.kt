package app.listener

import app.audio.batch.ConversionStatistics

/** Told the figures of a running conversion each time FFmpeg reports them. */
fun interface ConversionProgressCallback {
    fun onProgress(statistics: ConversionStatistics)
}
