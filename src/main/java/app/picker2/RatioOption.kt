/*
 * Models one aspect-ratio choice, either width:height parts or an original marker.
 */
package app.picker2

data class RatioOption(
    val widthRatio: Int,
    val heightRatio: Int,
    val isOriginal: Boolean = false,
    val displayName: String = "",
) {
    /**
     * Zero height yields 1; 2:1 yields 2.
     */
    val aspectRatio: Float
        get() = if (heightRatio == 0) 1f else widthRatio.toFloat() / heightRatio.toFloat()

    val label: String
        get() = if (isOriginal) displayName.ifEmpty { "Original" } else "$widthRatio:$heightRatio"
}
