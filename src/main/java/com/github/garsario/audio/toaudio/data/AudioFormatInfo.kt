package com.github.garsario.audio.toaudio.data

/** The name an audio format is shown with and the MIME type of the files it makes. */
enum class AudioFormatInfo(val formatName: String, val mimeType: String) {
    MP3("MP3", "audio/mpeg"),
    WMA("WMA", "audio/x-ms-wma"),
    AC3("AC3", "audio/ac3"),
    OGG("OGG", "audio/ogg"),
    AAC("AAC", "audio/mp4"),
    FLAC("FLAC", "audio/flac"),
    WAV("WAV", "audio/x-wav"),
}
