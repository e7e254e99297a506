package color.picker

/**
 * Data class representing a Material color.
 *
 * @property name The name of the color.
 * @property color The color value.
 */
data class MaterialColor(
  val name: String,
  val color: Int
)
