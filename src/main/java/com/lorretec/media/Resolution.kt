package com.lorretec.media

/** A width and height in pixels. */
data class Resolution(val widthValue: Int, val heightValue: Int)
