package app.audio.batch

/** A format media can be converted to. */
interface ConvertFormat {
    /** The file extension of the format, such as "mp3". */
    val extension: String

    fun getDisplayName(): String
}
