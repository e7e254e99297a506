/*
 * Mutable holder for ffmpeg progress figures; raw throws if read before being assigned.
 */
package app.audio.batch

import com.arthenica.ffmpegkit.Statistics

class ConversionStatistics {
    lateinit var raw: Statistics
    var timeMs: Double = 0.0
    var size: Long = 0L
    var bitrate: Double = 0.0
    var speed: Float = 0f
    var videoQuality: Float = 0f
    var speed2: Double = 0.0
    var videoFps: Float = 0f
}
