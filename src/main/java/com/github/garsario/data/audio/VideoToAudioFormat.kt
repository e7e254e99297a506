package com.github.garsario.data.audio

/** The audio formats a video's sound is saved in, with the codec FFmpeg reports for each. */
enum class VideoToAudioFormat(val codecName: String) {
    MP3("mp3"), AAC("aac"), AC3("ac3"), OGG("vorbis"), WAV("pcm_s16le"), WMA("wmav2"), FLAC("flac");

    companion object {
        fun fromValue(value: String?): VideoToAudioFormat? = entries.firstOrNull { it.name.equals(value, ignoreCase = true) }
    }
}
