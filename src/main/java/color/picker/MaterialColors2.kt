/*
 * Looks up Material palette colors in the app's resources by name. Each of the 19 base names is
 * joined with every shade level, and the shades found form one group per base. getAllColors
 * flattens those groups in the same order.
 */
package color.picker

import android.content.Context
import androidx.core.content.ContextCompat

object MaterialColors2 {
  private val colorNames = listOf(
    "Red" to "md_red",
    "Pink" to "md_pink",
    "Purple" to "md_purple",
    "Deep Purple" to "md_deep_purple",
    "Indigo" to "md_indigo",
    "Blue" to "md_blue",
    "Light Blue" to "md_light_blue",
    "Cyan" to "md_cyan",
    "Teal" to "md_teal",
    "Green" to "md_green",
    "Light Green" to "md_light_green",
    "Lime" to "md_lime",
    "Yellow" to "md_yellow",
    "Amber" to "md_amber",
    "Orange" to "md_orange",
    "Deep Orange" to "md_deep_orange",
    "Brown" to "md_brown",
    "Grey" to "md_grey",
    "Blue Grey" to "md_blue_grey"
  )
  
  val shadeLevels = listOf(50, 100, 200, 300, 400, 500, 600, 700, 800, 900)
  
  fun getGroups(context: Context): List<MaterialColorGroup> {
    return colorNames.map { (label, base) ->
      buildShades(context, label, base)
    }
  }
  
  /**
   * Rebuilds every group on each call, so each call repeats all the resource lookups.
   */
  fun getAllColors(context: Context): List<MaterialColor> {
    return getGroups(context).flatMap { it.colors }
  }
  
  private fun buildShades(context: Context, label: String, baseName: String): MaterialColorGroup {
    val colors = shadeLevels.mapNotNull { level ->
      val resName = "${baseName}_$level"
      // For base "md_red" and level 500 this looks up the color resource named md_red_500.
      // getIdentifier returns 0 when no such resource exists, and that shade is dropped.
      val resId = context.resources.getIdentifier(resName, "color", context.packageName)
      
      if (resId != 0) {
        val colorValue = ContextCompat.getColor(context, resId)
        MaterialColor(
          name = "$label $level",
          color = colorValue
        )
      } else {
        null
      }
    }
    return MaterialColorGroup(label, colors)
  }
}
