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

    /** A tint of one colour for every state. */
    fun createTint(context: Context, color: Int): android.content.res.ColorStateList =
        android.content.res.ColorStateList.valueOf(color)

    /** Tints the icons of the menu's items. */
    fun tintMenu(tint: android.content.res.ColorStateList, menu: android.view.Menu?) {
        if (menu == null) return
        for (i in 0 until menu.size()) menu.getItem(i).icon?.setTintList(tint)
    }

    /** The theme's colour for the attribute, or [default] when the theme has none. */
    /** The language the app shows, the first of the configuration's locales. */
    fun getLocale(context: Context): java.util.Locale = context.resources.configuration.locales[0]

    fun getThemeColor(context: Context, attr: Int, default: Int): Int = MaterialColors.getColor(context, attr, default)

    /** The theme's colour for text on surfaces (its quieter variant if asked), or [default] when the theme has none. */
    fun resolveColor(context: Context, default: Int, variant: Boolean = false): Int = MaterialColors.getColor(context,
        if (variant) com.google.android.material.R.attr.colorOnSurfaceVariant else com.google.android.material.R.attr.colorOnSurface, default)
}
