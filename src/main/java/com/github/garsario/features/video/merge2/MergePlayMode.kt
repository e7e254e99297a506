package com.github.garsario.features.video.merge2

/** How the merge preview plays its clips: one after another, or together in one frame. */
enum class MergePlayMode { SEQUENTIAL, SCREEN_MERGE }
