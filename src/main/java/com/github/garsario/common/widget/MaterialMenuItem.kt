/*
 * Immutable description of one menu entry: an id, a title, and an optional icon resource and tint
 * color.
 */
package com.github.garsario.common.widget

import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes

data class MaterialMenuItem(
    val id: Int,
    val title: CharSequence,
    @DrawableRes
    val iconRes: Int? = null,
    @ColorInt
    val iconTint: Int? = null
)
