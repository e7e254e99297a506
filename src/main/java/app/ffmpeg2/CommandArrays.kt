package app.ffmpeg2

/**
 * FFmpeg argument arrays for whole-file tasks. The output's extension picks the container and its
 * default codecs.
 */
object CommandArrays {
    fun inputOutput(input: String, output: String): Array<String> = arrayOf("-y", "-i", input, output)

    fun audioConvert(input: String, output: String): Array<String>? = arrayOf("-y", "-i", input, "-vn", output)

    fun extractAudioArgs(input: String, output: String): Array<String>? = arrayOf("-y", "-i", input, "-vn", output)

    fun convertVideoArgs(input: String, output: String): Array<String>? = arrayOf("-y", "-i", input, output)

    /** Turns the video clockwise by 0, 90, 180 or 270 degrees and flips it; null when there is nothing to do. */
    fun rotateVideoArgs(input: String, output: String, rotation: Int, horizontalFlip: Boolean, verticalFlip: Boolean): Array<String>? {
        val filters = mutableListOf<String>()
        when ((rotation % 360 + 360) % 360) {
            0 -> {}
            90 -> filters += "transpose=1"
            180 -> filters += listOf("hflip", "vflip")
            270 -> filters += "transpose=2"
            else -> return null
        }
        if (horizontalFlip) filters += "hflip"
        if (verticalFlip) filters += "vflip"
        if (filters.isEmpty()) return null
        return arrayOf("-y", "-i", input, "-vf", filters.joinToString(","), "-c:a", "copy", output)
    }

    /** A GIF of [startMs, endMs] at the given size and frame rate; optimize builds a palette first. */
    fun createGifArgs(input: String, output: String, width: Int, height: Int, startMs: Long, endMs: Long,
                      fps: Int, optimize: Boolean): Array<String>? {
        if (endMs <= startMs || width <= 0 || height <= 0 || fps <= 0) return null
        val scale = "fps=$fps,scale=$width:$height:flags=lanczos"
        val filter = if (optimize) "$scale,split[a][b];[a]palettegen[p];[b][p]paletteuse" else scale
        return arrayOf("-y", "-ss", FfmpegCommands.formatSeconds(startMs), "-t", FfmpegCommands.formatSeconds(endMs - startMs),
            "-i", input, "-vf", filter, "-loop", "0", output)
    }
}
