package com.lorretec

import android.content.Context
import android.util.TypedValue
import com.google.android.material.color.MaterialColors

/** Colours and backgrounds taken from the current theme. */
object ThemeColors {
    /** The theme's ripple background for clickable items. */
    fun backgroundRes(context: Context): Int {
        val value = TypedValue()
        context.theme.resolveAttribute(android.R.attr.selectableItemBackground, value, true)
        return value.resourceId
    }

    /** Whether the resources are in night mode. */
    fun isDarkTheme(resources: android.content.res.Resources): Boolean =
        (resources.configuration.uiMode and android.content.res.Configuration.UI_MODE_NIGHT_MASK) ==
            android.content.res.Configuration.UI_MODE_NIGHT_YES

    /** The theme's colour for text on surfaces (its quieter variant if asked), or [default] when the theme has none. */
    fun resolveColor(context: Context, default: Int, variant: Boolean = false): Int = MaterialColors.getColor(context,
        if (variant) com.google.android.material.R.attr.colorOnSurfaceVariant else com.google.android.material.R.attr.colorOnSurface, default)
}
