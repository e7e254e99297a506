/*
 * One aspect-ratio option: label, ratio key and width and height parts.
 */
package app.cyridor

data class RatioItem(
    val name: String,
    val ratio: String,
    val widthRatio: Int,
    val heightRatio: Int,
    val isOriginal: Boolean = false
)
