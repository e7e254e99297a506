package com.github.calranix.gif

/** How much quality a GIF keeps: palette size, dithering and scaler follow it. */
enum class GIFOutputQuality { HIGH, MEDIUM, LOW }
