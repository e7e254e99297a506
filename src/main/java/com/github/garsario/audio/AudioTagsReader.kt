/*
 * Reads audio tags, cover art and stream properties three ways: Android's MediaMetadataRetriever,
 * jaudiotagger on a local file, and FFprobe/FFmpeg on a path resolved from a content Uri. The
 * jaudiotagger route (parseFromUri, readMetadata, readTrackInfo) needs a real file whose extension
 * names a supported format, so Uri content is first copied into the FFmpeg output directory. The
 * FFprobe route parses the probe JSON into AudioMetadata. When an attached-picture stream exists,
 * it then runs FFmpeg to write cover.jpg and decodes that file into the CoverArt. Output files use
 * fixed names, so each writer deletes the previous file first.
 */
package com.github.garsario.audio

import android.content.Context
import android.content.res.Resources
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.media.MediaMetadataRetriever
import android.net.Uri
import org.jaudiotagger.tag.images.Artwork
import org.jaudiotagger.audio.AudioFileIO
import app.audio.AudioTags
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.FFprobeKit
import com.arthenica.ffmpegkit.MediaInformation
import com.arthenica.ffmpegkit.MediaInformationSession
import com.arthenica.ffmpegkit.ReturnCode
import com.github.garsario.R
import app.ffmpeg2.FFmpegUtils
import app.ffmpeg2.FfmpegCommands
import app.ffmpeg2.TimeFormatter
import org.jaudiotagger.tag.Tag
import app.files.CacheFiles
import app.core.AppLogger
import audio.metadata.AudioMetadata
import audio.metadata.AudioProperties
import audio.metadata.CoverArt
import app.mime.MimeExtensions
import java.io.File
import java.util.LinkedHashMap
import org.jaudiotagger.audio.SupportedFileFormat
import org.jaudiotagger.tag.FieldKey
import org.json.JSONArray
import org.json.JSONObject

object AudioTagsReader {
    /**
     * Fixed names inside the output directory, so repeated calls reuse and replace the same files.
     */
    const val METADATA_FILE_NAME: String = "metadata.txt"
    const val COVER_FILE_NAME: String = "cover.jpg"
    const val COVER_BASE_NAME: String = "cover"

    /**
     * Reads tags and the embedded picture through the platform retriever. Each missing key becomes
     * "", and the ninth argument is always "" (readTrackInfo passes the comment there). A picture
     * that decodes becomes the cover. If setDataSource or any read throws, the trace is printed
     * and an empty AudioTags() is returned.
     */
    public fun retrieveMediaMetadata(context: Context, audioUri: Uri): AudioTags {
        val metadataObj: MediaMetadataRetriever = MediaMetadataRetriever()
        try {
            metadataObj.setDataSource(context, audioUri) // Setting data source using app context and the audio URI

            val title: String? = metadataObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_TITLE)
            val artist: String? = metadataObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ARTIST)
            val album: String? = metadataObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_ALBUM)
            val genre: String? = metadataObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_GENRE)
            val year: String? = metadataObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_YEAR)
            val discNumber: String? = metadataObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DISC_NUMBER)
            val trackNumber: String? = metadataObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_CD_TRACK_NUMBER)
            val composer: String? = metadataObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_COMPOSER)
            metadataObj.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)

            val embeddedPicture: ByteArray? = metadataObj.embeddedPicture
            var cover: Bitmap? = null
            if (embeddedPicture != null) {
                cover = BitmapFactory.decodeByteArray(embeddedPicture, 0, embeddedPicture.size)
            }

            return AudioTags(
                title ?: "",
                artist ?: "",
                composer ?: "",
                album ?: "",
                genre ?: "",
                year ?: "",
                trackNumber ?: "",
                discNumber ?: "",
                "",
                coverArt = cover
            )
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs after both the return above and the catch, so the retriever is released on
            // every path; a failing release is only printed and cannot replace the result.
            try {
                metadataObj.release()
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        // Reached only when an exception was caught above.
        return AudioTags()
    }

    /**
     * Decodes the tag's first artwork into a Bitmap; returns null when the tag has no artwork or
     * reading it throws.
     */
    public fun getArtwork(audioTags: Tag): Bitmap? {
        try {
            val mArtwork: Artwork? = audioTags.firstArtwork
            if (mArtwork != null) {
                val artworkBinary: ByteArray = mArtwork.binaryData
                val bitmap: Bitmap = BitmapFactory.decodeByteArray(artworkBinary, 0, artworkBinary.size)
                return bitmap
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Chooses a cover file name from the art's MIME type: if the extension lookup gives "png" the
     * name is cover.png, and an empty extension falls back to cover.jpg. The returned File is only
     * a location: any earlier file there is deleted and nothing is written.
     */
    public fun getCoverFile(context: Context, cover: CoverArt): File? {
        val ext: String = MimeExtensions.getExtension(cover.mimeType)
        val name: String = if (ext.isEmpty()) COVER_FILE_NAME else "$COVER_BASE_NAME.$ext"
        AppLogger.debug("getCoverPath art: $cover")
        val file: File? = FFmpegUtils.getOutputFile(context, name)

        // Make sure old files are deleted
        if (file != null && file.exists()) {
            file.delete()
        }
        return file
    }

    /**
     * Copies the Uri's content to a file named filename in the output directory, then parses it
     * with readMetadata. readMetadata accepts files by extension, so filename needs a supported
     * extension such as "track.mp3"; otherwise the copy succeeds but null comes back. Null also
     * results when no output file is available or the copy fails.
     */
    public fun parseFromUri(context: Context, audioUri: Uri, filename: String): AudioMetadata? {
        val outputFile: File? = FFmpegUtils.getOutputFile(context, filename)
        if (outputFile != null) {

            // Make sure old files are deleted
            if (outputFile.exists()) {
                outputFile.delete()
            }
            if (CacheFiles.copyUriToFile(context.getContentResolver(), audioUri, outputFile)) {
                return readMetadata(outputFile)
            }
        }
        return null
    }

    /**
     * Returns the first value for the key, or "" when the tag throws for it, so callers can fill
     * AudioTags without checking each field.
     */
    public fun getTagField(tag: Tag, artworkType: FieldKey): String {
        try {
            return tag.getFirst(artworkType)
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return ""
    }

    /**
     * Maps upper-case key names, as stored by readMetadata and parseFfprobeJson, to localized
     * labels; e.g. "ARTIST" gives the cl_artist string, while an unlisted key such as "TRACK" is
     * returned unchanged.
     */
    public fun getFieldLabel(resources: Resources, key: String): String {
        when (key) {
            "TITLE" -> return resources.getString(R.string.cl_title)
            "ALBUM" -> return resources.getString(R.string.cl_audio_album)
            "ARTIST" -> return resources.getString(R.string.cl_artist)
            "GENRE" -> return resources.getString(R.string.title_genre)
            "YEAR" -> return resources.getString(R.string.cl_year)
            "COMPOSER" -> return resources.getString(R.string.cl_audio_composer)
            "COMMENT" -> return resources.getString(R.string.cl_comment)
        }
        return key
    }

    public fun getFilePath(ctx: Context, uri: Uri): String {
        return FFmpegUtils.getPathFromUri(ctx, uri)
    }

    /**
     * Compares the lower-cased extension with lower-cased SupportedFileFormat constant names, so
     * "Song.MP3" and "song.mp3" test the same; a file with no extension gives "" and matches no
     * name.
     */
    public fun isSupportedFormat(file: File): Boolean {
        val extension: String = file.extension.lowercase()
        return SupportedFileFormat.values().any { it.name.lowercase() == extension }
    }

    /**
     * Returns null for an unsupported extension or when reading throws; a file without a tag still
     * yields metadata with an empty tag map and no cover.
     */
    public fun readMetadata(file: File): AudioMetadata? {
        if (!isSupportedFormat(file)) {
            return null
        }
        try {
            val f = AudioFileIO.read(file)
            val tag: Tag? = f.tag
            val audioHeader = f.audioHeader

            // Read tags (may be null)
            val metadata = LinkedHashMap<String, String>().apply {
                // Tries every FieldKey in declaration order, and the LinkedHashMap keeps that
                // order. Empty values and COVER_ART are left out. A key that throws for this
                // format is skipped alone instead of aborting the whole read.
                tag?.let { t ->
                    FieldKey.values().forEach { key ->
                        try {
                            val value = t.getFirst(key) ?: return@forEach
                            if (value.isNotEmpty() && key != FieldKey.COVER_ART) {
                                put(key.name, value)
                            }
                        } catch (e: Exception) {
                            // Field not present, skip
                        }
                    }
                }
            }

            var coverArt: CoverArt? = null
            // Only the first artwork is kept; its bitmap is null if the bytes do not decode, while
            // MIME type and description still come from the tag.
            tag?.firstArtwork?.let { artwork ->
                val coverBytes = artwork.binaryData
                val bitmap = BitmapFactory.decodeByteArray(coverBytes, 0, coverBytes.size)
                coverArt = CoverArt(
                    bitmap = bitmap,
                    mimeType = artwork.mimeType,
                    description = artwork.description
                )
            }

            // trackLength is whole seconds scaled to milliseconds, e.g. 215 s gives 215000.
            return AudioMetadata(
                tags = metadata,
                coverArt = coverArt,
                audioProperties = AudioProperties(
                    duration = audioHeader.trackLength * 1000L,
                    bitrate = audioHeader.bitRate,
                    sampleRate = audioHeader.sampleRate,
                    format = audioHeader.format,
                    channels = audioHeader.channels,
                    isVariableBitRate = audioHeader.isVariableBitRate
                )
            )
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return null
    }

    /**
     * Writes cover.jpg and metadata.txt for the Uri's path into the output directory, then probes
     * the same path and logs all properties plus stream and chapter counts. Nothing is returned; a
     * failed FFmpeg run shows only as a missing success log.
     */
    public fun dumpAudioFiles(context: Context, audioUri: Uri) {
        // Extract cover
        val cover_output: File? = FFmpegUtils.getOutputFile(context, COVER_FILE_NAME)
        if (cover_output != null) {
            if (cover_output.exists()) {
                cover_output.delete()
            }
            if (extractCoverImage(getFilePath(context, audioUri), cover_output.absolutePath)) {
                AppLogger.debug("parseAudioCover success")
            }
        }
        val file: File? = FFmpegUtils.getOutputFile(context, METADATA_FILE_NAME)
        if (file != null) {
            if (file.exists()) {
                file.delete()
            }
            if (extractMetadataFile(getFilePath(context, audioUri), file.absolutePath)) {
                AppLogger.debug("parseAudioMetadata success")
            }
        }

        // MediaInfoTool
        val mediaInfoSession: MediaInformationSession = FFprobeKit.getMediaInformation(getFilePath(context, audioUri))
        AppLogger.debug("MediaInfo: " + mediaInfoSession.mediaInformation.allProperties)
        AppLogger.debug("MediaInfo: " + mediaInfoSession.mediaInformation.streams.size)
        AppLogger.debug("MediaInfo: " + mediaInfoSession.mediaInformation.chapters.size)
    }

    /**
     * -y overwrites, -an drops audio and -c:v copy keeps the image stream's bytes unchanged; true
     * only when the return code passes TimeFormatter.isSuccess.
     */
    public fun extractCoverImage(audioPath: String, outputCoverPath: String): Boolean {
        val ffmpegSession =
            FFmpegKit.executeWithArguments(
                arrayOf("-y", "-i", audioPath, "-an", "-c:v", "copy", outputCoverPath)
            )
        val returnCode: ReturnCode = ffmpegSession.returnCode
        return TimeFormatter.isSuccess(returnCode)
    }

    /**
     * Writes the input's global metadata in FFmpeg's ffmetadata text format to the given path;
     * success is judged as in extractCoverImage.
     */
    public fun extractMetadataFile(audioPath: String, outputJsonPath: String): Boolean {
        val ffmpegSession =
            FFmpegKit.executeWithArguments(
                arrayOf("-y", "-i", audioPath, "-f", "ffmetadata", outputJsonPath)
            )
        val returnCode: ReturnCode = ffmpegSession.returnCode
        return TimeFormatter.isSuccess(returnCode)
    }

    /**
     * The format object and streams array are required, since getJSONObject and getJSONArray throw
     * when they are absent; the format's tags are optional and default to an empty object.
     */
    public fun parseFfprobeJson(ffprobeJson: JSONObject): AudioMetadata {
        // Parse format section
        val format: JSONObject = ffprobeJson.getJSONObject("format")
        val tags: JSONObject = format.optJSONObject("tags") ?: JSONObject()
        val metadata: LinkedHashMap<String, String> = LinkedHashMap<String, String>().apply {
            val keys: Iterator<String> = tags.keys()
            while (keys.hasNext()) {
                val key: String = keys.next()
                // Normalize keys to upper case
                val normalizedKey: String = key.uppercase()
                // E.g. "title" and "TITLE" both land under "TITLE", and the later one overwrites
                // the earlier.
                put(normalizedKey, tags.getString(key))
            }
        }

        // Find audio stream
        val streams: JSONArray = ffprobeJson.getJSONArray("streams")
        // Takes the first stream whose codec_type is "audio"; first throws NoSuchElementException
        // when none matches, including an empty array, where the range 0..-1 is empty.
        val audioStream: JSONObject? = IntRange(0, streams.length() - 1)
            .map { streams.getJSONObject(it) }
            .first { it.getString("codec_type") == "audio" }

        // Duration is seconds as a double, scaled to milliseconds and truncated, e.g. 183.5 gives
        // 183500. Bitrate and sample rate stay strings, "0" when absent, and isVariableBitRate is
        // always false on this route.
        return AudioMetadata(
            tags = metadata,
            coverArt = findCoverStream(streams),
            audioProperties = AudioProperties(
                duration = (format.optDouble("duration", 0.0) * 1000).toLong(),
                bitrate = audioStream!!.optString("bit_rate", "0"),
                sampleRate = audioStream.optString("sample_rate", "0"),
                format = format.optString("format_name", "unknown"),
                channels = audioStream.optInt("channels", 0).toString(),
                isVariableBitRate = false
            )
        )
    }

    /**
     * Probes the Uri's path with FFprobe and returns zeroed metadata when no media information
     * comes back. Otherwise it parses the JSON, and if findCoverStream reported a cover, it runs
     * the cover command into cover.jpg and decodes the result.
     */
    public fun extractAudioMetadata(context: Context, audioUri: Uri): AudioMetadata {
        val info: MediaInformationSession = FFprobeKit.getMediaInformation(getFilePath(context, audioUri))
        val mediaInfo: MediaInformation = info.mediaInformation
            ?: return AudioMetadata(
                tags = LinkedHashMap<String, String>(),
                coverArt = null,
                audioProperties = AudioProperties(
                    duration = 0L,
                    bitrate = "0",
                    sampleRate = "0",
                    format = "unknown",
                    channels = "0",
                    isVariableBitRate = false
                )
            )
        AppLogger.debug("extractAudioMetadata: ${mediaInfo.allProperties}")
        val metadata: AudioMetadata = parseFfprobeJson(mediaInfo.allProperties)

        // Save cached cover to file if it is available
        val coverInfo: CoverArt? = metadata.coverArt
        if (coverInfo != null && coverInfo.mimeType.length > 0) {
            val coverFile: File? = FFmpegUtils.getOutputFile(context, COVER_FILE_NAME)
            if (coverFile != null) {
                if (coverFile.exists()) {
                    coverFile.delete()
                }
                val session = FFmpegKit.execute(
                    FfmpegCommands.coverArtCommand(
                        getFilePath(context, audioUri),
                        coverFile.absolutePath
                    )
                )

                val returnCode: ReturnCode = session.returnCode
                if (TimeFormatter.isSuccess(returnCode)) {
                    AppLogger.debug("Get cover from ffmepg: " + coverFile.absolutePath)
                    if (coverFile.exists()) {
                        val coverBitmap: Bitmap? = BitmapFactory.decodeFile(coverFile.absolutePath)
                        // Sets the bitmap on the CoverArt held by metadata, so the returned object
                        // carries it; if the run fails or the file is missing, the bitmap stays
                        // null.
                        coverInfo.bitmap = coverBitmap
                    }
                }
            }
        }
        return metadata
    }

    /**
     * Returns a CoverArt for the first stream with codec_type "video" and disposition.attached_pic
     * 1, or null when none matches or streams is null. Its bitmap is null until
     * extractAudioMetadata fills it. MIME type is image/png for codec "png" and image/jpeg
     * otherwise, e.g. "mjpeg" gives image/jpeg.
     */
    public fun findCoverStream(streams: JSONArray?): CoverArt? {
        if (streams != null) {
            for (idx in 0 until streams.length()) {
                val stream: JSONObject? = streams.optJSONObject(idx)
                if (stream != null) {
                    val codecType: String = stream.optString("codec_type")
                    val codecName: String = stream.optString("codec_name")
                    val disposition: JSONObject? = stream.optJSONObject("disposition")
                    val attached_pic: Int =
                        if (disposition != null) disposition.optInt("attached_pic") else 0
                    var mimeType: String = "image/jpeg"
                    if (codecName == "png") {
                        mimeType = "image/png"
                    } else if (codecName == "jpg" || "jpeg" == codecName) {
                        mimeType = "image/jpeg"
                    }
                    AppLogger.debug(
                        "codecType: " + codecType + ", codecName: " + codecName + ", " +
                                "attachedPic: " + attached_pic
                    )

                    // Check 'disposition' for 'attached_pic': 1
                    if ((codecType == "video" && attached_pic == 1)) {
                        return CoverArt(null, mimeType, "Cover (attached pic)")
                    }
                }
            }
        }
        return null
    }

    /**
     * Reads a local file's tag with jaudiotagger into AudioTags. Each field goes through
     * getTagField, so a failing key gives "" without failing the whole read. Returns null when the
     * file is missing, has no tag, or reading throws; album artist is always "".
     */
    public fun readTrackInfo(audioPath: String): AudioTags? {
        val mp3File: File = File(audioPath)
        if (mp3File.exists()) {
            try {
                // Read tag from file
                val f = AudioFileIO.read(mp3File)
                val mp3tag: Tag? = f.tag
                if (mp3tag != null) {
                    val title: String = getTagField(mp3tag, FieldKey.TITLE)
                    val artist: String = getTagField(mp3tag, FieldKey.ARTIST)
                    val composer: String = getTagField(mp3tag, FieldKey.COMPOSER)
                    val album: String = getTagField(mp3tag, FieldKey.ALBUM)
                    val genre: String = getTagField(mp3tag, FieldKey.GENRE)
                    val year: String = getTagField(mp3tag, FieldKey.YEAR)
                    val trackNo: String = getTagField(mp3tag, FieldKey.TRACK)
                    val disc: String = getTagField(mp3tag, FieldKey.DISC_NO)
                    val comment: String = getTagField(mp3tag, FieldKey.COMMENT)
                    val albumArtist: String = ""
                    val artwork: Bitmap? = getArtwork(mp3tag)
                    return AudioTags(
                        title,
                        artist,
                        composer,
                        album,
                        genre,
                        year,
                        trackNo,
                        disc,
                        comment,
                        albumArtist,
                        artwork
                    )
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        return null
    }
}
