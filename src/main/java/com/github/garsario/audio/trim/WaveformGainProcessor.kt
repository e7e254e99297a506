/*
 * Turns per-frame integer gains into display heights between 0 and 1: analyze must run first, then
 * getNormalizedGain reads its scale, offset and range. analyze smooths each frame, scales so the
 * peak fits 0..255, builds a histogram of the scaled values and cuts off roughly the quietest 5%
 * and loudest 1% of frames to set offset and range. Smoothing is recomputed on each call rather
 * than stored.
 */
package com.github.garsario.audio.trim

/**
 * 对每帧的整型增益序列做平滑、归一化与饱和处理，
 * [getNormalizedGain] 输出 \[0,1] 范围内的值，[length] 为帧数。
 */
class WaveformGainProcessor(
    val frameCount: Int,
    val frameGains: IntArray
) {

    /**
     * Set by analyze: scale maps smoothed gain onto 0..255, offset is the low cut, range the span
     * from offset to the high cut.
     */
    var scale = 0f
    var offset = 0f
    var range = 0f

    fun analyze() {
        var maxGain = 1f
        for (i in 0 until frameCount) {
            val gain = getSmoothedGain(i, frameCount, frameGains)
            if (gain > maxGain) maxGain = gain
        }

        scale = 1f
        // Example: a peak of 1020 gives scale 0.25; peaks at or below 255 keep scale 1.
        if (maxGain > 255.0) {
            scale = (255 / maxGain)
        }

        val histogram = IntArray(256)
        maxGain = 0f
        for (i in 0 until frameCount) {
            val smoothedGain = getSmoothedGain(i, frameCount, frameGains)
            var scaled = (smoothedGain * scale).toInt()
            if (scaled < 0) scaled = 0
            if (scaled > 255) scaled = 255
            if (scaled.toFloat() > maxGain) maxGain = scaled.toFloat()
            histogram[scaled]++
        }

        var j = 0
        var h: Int
        h = 0
        offset = 0f
        // Walks up from bucket 0 until frameCount/20 frames are counted; with 400 frames it stops
        // once at least 20 are counted.
        while (offset < 255) {
            if (h >= frameCount / 20) break
            h += histogram[offset.toInt()]
            offset++
        }
        // Walks down from the highest bucket in use until frameCount/100 frames are passed, never
        // below 2.
        while (maxGain > 2) {
            if (j >= frameCount / 100) break
            j += histogram[maxGain.toInt()]
            maxGain--
        }
        range = maxGain - offset
    }

    val length: Int
        get() = frameCount

    fun getNormalizedGain(i: Int): Float {
        // With a range of 0 or less, the unscaled smoothed gain is used and only clamped.
        var normalizedGain = if (range > 0) {
            val gain = getSmoothedGain(i, frameCount, frameGains)
            (gain * scale - offset) / range
        } else {
            getSmoothedGain(i, frameCount, frameGains)
        }
        // Values from 0 up to 0.01 are raised to 0.01; negative values become 0.
        if (normalizedGain < 0.01f) {
            normalizedGain = if (normalizedGain < 0.0f) 0.0f else 0.01f
        }
        if (normalizedGain > 1.0f) {
            normalizedGain = 1.0f
        }
        return normalizedGain
    }

    /** 对 [gains] 在下标 i 处取相邻帧的平均值做平滑，首尾帧只取两帧平均。 */
    private fun getSmoothedGain(i: Int, n: Int, gains: IntArray): Float {
        // 下标上限 clamp 到 n-1
        val indexA = minOf(i, n - 1)
        
        // A single frame returns its own gain; for gains 3, 6, 9, index 1 gives 6 and index 0
        // gives 4.5.
        return if (n < 2) {
            gains[indexA].toFloat()
        } else if (indexA == 0) {
            gains[0] / 2.0f + gains[1] / 2.0f
        } else if (indexA == n - 1) {
            gains[n - 2] / 2.0f + gains[n - 1] / 2.0f
        } else {
            gains[indexA - 1] / 3.0f + gains[indexA] / 3.0f + gains[indexA + 1] / 3.0f
        }
    }
}
