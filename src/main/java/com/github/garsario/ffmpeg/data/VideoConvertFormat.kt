/*
 * Video ConvertFormat choices, each with its file extension and its constant name for display.
 */
package com.github.garsario.ffmpeg.data

import app.audio.batch.ConvertFormat

enum class VideoConvertFormat(override val extension: String) : ConvertFormat {
    MP4("mp4"), MKV("mkv"), MOV("mov"), AVI("avi"), FLV("flv"), WMV("wmv"), WEBM("webm");

    override fun getDisplayName(): String = name
}
