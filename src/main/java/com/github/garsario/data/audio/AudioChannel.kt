package com.github.garsario.data.audio

enum class AudioChannel { Mono, Stereo }
