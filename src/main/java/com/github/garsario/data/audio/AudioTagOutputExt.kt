package com.github.garsario.data.audio

/** The formats a tagged audio file can be saved in. */
enum class AudioTagOutputExt(val extension: String) { MP3("mp3"), FLAC("flac"), AAC("aac"), M4A("m4a") }
