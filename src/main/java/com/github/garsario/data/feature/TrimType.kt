package com.github.garsario.data.feature

/** How a trim uses its range: keep it, cut it out of the middle, or split at points. */
enum class TrimType(val value: Int) { DEFAULT(0), CUT_MIDDLE(1), SPLIT(2) }
