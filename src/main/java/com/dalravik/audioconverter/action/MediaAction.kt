package com.dalravik.audioconverter.action

private const val VIDEO = 0
private const val AUDIO = 4

/**
 * A job the main screen offers: its key in the picker's intent, and the kind of media its picker
 * lists (VIDEO or AUDIO).
 */
enum class MediaAction(val key: Int, val mediaType: Int) {
    VIDEO_TO_AUDIO(1, VIDEO),
    VIDEO_TRIM(2, VIDEO),
    AUDIO_TRIM(3, AUDIO),
    FORMAT_CONVERT_AUDIO(4, AUDIO),
    FORMAT_CONVERT_VIDEO(5, VIDEO),
    MEDIA_MERGE_AUDIO(6, AUDIO),
    MEDIA_MERGE_VIDEO(7, VIDEO),
    MEDIA_SPEED_AUDIO(8, AUDIO),
    MEDIA_SPEED_VIDEO(9, VIDEO),
    MEDIA_COMPRESS_AUDIO(10, AUDIO),
    MEDIA_COMPRESS_VIDEO(11, VIDEO);

    companion object {
        fun isAudio(mediaType: Int): Boolean = mediaType == AUDIO

        fun fromValue(value: Int): MediaAction? = entries.find { it.key == value }
    }
}
