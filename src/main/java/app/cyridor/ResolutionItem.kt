/*
 * A named resolution option with its width and height.
 */
package app.cyridor

data class ResolutionItem(
    val name: String,
    val width: Int,
    val height: Int
)
