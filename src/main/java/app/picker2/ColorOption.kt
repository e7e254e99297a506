package app.picker2

/**
 * 颜色选项：颜色值与展示名称
 */
data class ColorOption(
    val color: Int,
    val name: String = ""
)
