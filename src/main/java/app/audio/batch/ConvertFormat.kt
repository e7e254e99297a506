package app.audio.batch

/** A format media can be converted to. */
interface ConvertFormat {
    fun getDisplayName(): String
}
