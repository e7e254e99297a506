package com.github.garsario.audio.toaudio

import com.github.garsario.audio.toaudio.data.AudioFormatInfo
import com.github.garsario.data.audio.BitrateType

/** The formats a video's sound can be saved in, and what each of them can hold. */
enum class V2AAudioFormat(val info: AudioFormatInfo) {
    MP3(AudioFormatInfo.MP3),
    AAC(AudioFormatInfo.AAC),
    WMA(AudioFormatInfo.WMA),
    FLAC(AudioFormatInfo.FLAC),
    WAV(AudioFormatInfo.WAV),
    AC3(AudioFormatInfo.AC3),
    OGG(AudioFormatInfo.OGG);

    fun isCoverSupported(): Boolean = name in coverFormats

    fun isTagSupported(): Boolean = name in tagFormats

    fun isLossless(): Boolean = this == FLAC || this == WAV

    /** Lossless formats have no bitrate or quality to choose. */
    fun isQualityEnabled(): Boolean = !isLossless()

    fun isFadeEnabled(): Boolean = true

    fun getBitrateType(): BitrateType = when (this) {
        MP3, AAC, OGG -> BitrateType.CBR_AND_VBR
        WMA, AC3 -> BitrateType.CBR_ONLY
        FLAC, WAV -> BitrateType.NONE
    }

    companion object {
        /** Formats whose files hold title, artist and the other tags. */
        val tagFormats: List<String> = listOf("MP3", "AAC", "FLAC", "OGG")

        /** Formats whose files hold a cover picture. */
        val coverFormats: List<String> = listOf("MP3", "AAC", "FLAC")
    }
}
