package app.command

/** FFmpeg arguments that crop a video to a rectangle. */
object CropCommandBuilder {
    /**
     * Crops width x height at (x, y); fixOddSize rounds the size down to even numbers, which H.264
     * needs. A scale size, when given, resizes the crop.
     */
    fun build(input: String, output: String, width: Int, height: Int, x: Int, y: Int, fixOddSize: Boolean,
              scaleWidth: Int?, scaleHeight: Int?): Array<String>? {
        val w = if (fixOddSize) width / 2 * 2 else width
        val h = if (fixOddSize) height / 2 * 2 else height
        if (w <= 0 || h <= 0 || x < 0 || y < 0) return null
        var filter = "crop=$w:$h:$x:$y"
        if (scaleWidth != null && scaleHeight != null) filter += ",scale=$scaleWidth:$scaleHeight"
        return arrayOf("-y", "-i", input, "-vf", filter, "-c:a", "copy", output)
    }
}
