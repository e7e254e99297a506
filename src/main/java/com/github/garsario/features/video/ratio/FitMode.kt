package com.github.garsario.features.video.ratio

/** How a video meets a new frame ratio: scaled in whole and padded, or scaled to cover and cropped. */
enum class FitMode { FIT, FILL }
