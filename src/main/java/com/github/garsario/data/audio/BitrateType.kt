package com.github.garsario.data.audio

/** Which bitrate modes an audio format offers: none, constant, variable, or both. */
enum class BitrateType { NONE, CBR_ONLY, VBR_ONLY, CBR_AND_VBR }
