/*
 * Pairs a group label with its list of MaterialColor shades.
 */
package color.picker

data class MaterialColorGroup(
  val name: String,
  val colors: List<MaterialColor>
)
