package com.github.garsario.common.widget

import c.l_2
import c.v_2

/**
 * Icon resource and tint both default to null.
 */
data class MaterialMenuItem(
    val id: Int,
    val title: CharSequence,
    @v_2
    val iconRes: Int? = null,
    @l_2
    val iconTint: Int? = null
)
