/*
 * Audio ConvertFormat choices, each with its file extension and its constant name for display.
 */
package com.github.garsario.ffmpeg.data

import app.audio.batch.ConvertFormat

enum class AudioConvertFormat(override val extension: String) : ConvertFormat {
    MP3("mp3"), AAC("aac"), WAV("wav"), FLAC("flac"), WMA("wma"), M4A("m4a"), OGG("ogg"), AC3("ac3");

    override fun getDisplayName(): String = name
}
