/*
 * Three boolean options, defaulting to applying top and bottom but not consuming.
 */
package app.inset

data class EdgeInsetsConfig(
    val applyTop: Boolean = true,
    val applyBottom: Boolean = true,
    val consumeInsets: Boolean = false
)
