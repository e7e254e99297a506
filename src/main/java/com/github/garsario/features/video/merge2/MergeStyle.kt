package com.github.garsario.features.video.merge2

/** How videos are merged: one after another, side by side, or one above the other. */
enum class MergeStyle { SEQUENTIAL, HORIZONTAL, VERTICAL }
