package com.github.garsario.audio.trim

/** What an audio trim keeps: the range between the handles, or the two sides around it. */
enum class AudioTrimMode { MIDDLE, SIDES }
