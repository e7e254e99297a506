/*
 * Builds the FFmpeg argument array that rewrites an audio file's tags and can embed a new cover
 * image. The steps run in a fixed order: the inputs and stream maps come first, then the metadata
 * from AudioTagParams, then codec and muxer options chosen by the target AudioTagOutputExt, and
 * the output placeholder goes last. Each format copies the audio stream when the input extension
 * already matches the target and re-encodes it otherwise.
 */
package app.ffmpeg2

import app.audio.AudioTagParams
import com.github.garsario.data.audio.AudioTagOutputExt
import com.github.garsario.data.audio.MusicGenre

class AudioTagArgsBuilder {

    fun buildTagArgs(
        inputAudioExt: String,
        outputExt: AudioTagOutputExt,
        tags: AudioTagParams,
        coverImagePath: String,
        keepCover: Boolean,
    ): Array<String> {
        // An empty coverImagePath means no new cover, and the second input is only added when a
        // path is given.
        val hasCover = coverImagePath.isNotEmpty()
        val args = mutableListOf<String>()

        args += listOf("-i", FfmpegCommands.INPUT_PLACEHOLDER)

        if (hasCover) {
            // With a cover, every stream of input 0 (the audio) and input 1 (the image) is mapped,
            // so the image becomes a video stream in the output.
            args += listOf("-i", coverImagePath, "-map", "0", "-map", "1")
        } else {
            args += listOf("-map", "0")
        }

        // Global tags are first copied from the audio input, and the explicit -metadata pairs
        // below then override the keys they name.
        args += listOf("-map_metadata", "0")

        // This only applies when the existing cover is kept and no new one is given, so a picture
        // stream in the source stays marked as attached art and is not treated as video.
        if (keepCover && !hasCover) {
            args += listOf("-disposition:v", "attached_pic")
        }

        args += listOf("-metadata", "title=${tags.title}")
        args += listOf("-metadata", "artist=${tags.artist}")
        args += listOf("-metadata", "composer=${tags.composer}")
        args += listOf("-metadata", "album=${tags.album}")

        // MP3 output stores the year under the key "year" and the other formats use "date".
        if (outputExt == AudioTagOutputExt.MP3) {
            args += listOf("-metadata", "year=${tags.year}")
        } else {
            args += listOf("-metadata", "date=${tags.year}")
        }

        // MusicGenre.UNKNOWN writes an empty genre value and does not write its label.
        args += listOf("-metadata", "genre=${genreName(tags.genre)}")
        args += listOf("-metadata", "track=${tags.trackNum}")
        args += listOf("-metadata", "disc=${tags.diskNum}")

        when (outputExt) {
            AudioTagOutputExt.MP3 -> {
                // For example, input "mp3" to MP3 copies the audio, while any other input is
                // encoded with libmp3lame at VBR quality 2. Both branches write ID3v2.3 tags.
                val isSame = isSameFormat(inputAudioExt, AudioTagOutputExt.MP3)
                args += if (isSame) {
                    listOf("-c:a", "copy", "-id3v2_version", "3")
                } else {
                    listOf("-c:a", "libmp3lame", "-q:a", "2", "-id3v2_version", "3")
                }
                if (hasCover) {
                    // The new cover is encoded to MJPEG and flagged as attached art so it is
                    // stored as the MP3 picture.
                    args += listOf("-c:v", "mjpeg", "-disposition:v", "attached_pic")
                }
                args += listOf("-f", "mp3")
            }

            AudioTagOutputExt.FLAC -> {
                val isSame = isSameFormat(inputAudioExt, AudioTagOutputExt.FLAC)
                args += if (isSame) {
                    listOf("-c:a", "copy", "-f", "flac")
                } else {
                    // A non-FLAC input is encoded at FLAC compression level 8.
                    listOf("-c:a", "flac", "-compression_level", "8", "-f", "flac")
                }
                if (hasCover) {
                    args += listOf(
                        "-c:v",
                        "copy",
                        "-disposition:v",
                        "attached_pic",
                        "-metadata:s:v",
                        "comment=Cover (front)"
                    )
                }
            }

            // AAC and M4A are both written with the ipod muxer, and an input of either extension
            // counts as the same format, so audio is copied between them and encoded at 256k AAC
            // otherwise.
            AudioTagOutputExt.AAC, AudioTagOutputExt.M4A -> {
                val isSame = isSameFormat(
                    inputAudioExt,
                    AudioTagOutputExt.AAC
                ) || isSameFormat(inputAudioExt, AudioTagOutputExt.M4A)
                args += if (!isSame) {
                    listOf("-c:a", "aac", "-b:a", "256k", "-f", "ipod")
                } else {
                    listOf("-c:a", "copy", "-f", "ipod")
                }
                if (hasCover) {
                    args += listOf("-c:v", "copy", "-disposition:v", "attached_pic")
                }
            }
        }
        args += FfmpegCommands.OUTPUT_PLACEHOLDER

        return args.toTypedArray()
    }

    private fun genreName(genre: MusicGenre): String =
        if (genre == MusicGenre.UNKNOWN) "" else genre.label

    /**
     * Uses plain case-sensitive string equality, so inputExt must be written in the same form as
     * the enum's extension.
     */
    private fun isSameFormat(inputExt: String, targetFormat: AudioTagOutputExt): Boolean {
        return targetFormat.extension == inputExt
    }

}
