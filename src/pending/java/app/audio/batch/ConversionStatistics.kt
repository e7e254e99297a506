package app.audio.batch

import com.arthenica.ffmpegkit.x_2

/**
 * Per-run conversion figures; reading raw before assigning it throws, as it is lateinit.
 */
class ConversionStatistics {
    lateinit var raw: x_2
    var timeMs: Double = 0.0
    var size: Long = 0L
    var bitrate: Double = 0.0
    var speed: Float = 0f
    var videoQuality: Float = 0f
    var speed2: Double = 0.0
}
