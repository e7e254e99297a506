/*
 * Checks model rules that need no screen: the ffmpeg arguments built from VideoToAudioParams, the
 * trim length for each TrimType, the rotation-aware size of VideoMetaData, and a Parcel round trip
 * of MediaResult. Robolectric supplies the Android Parcel used by the last test.
 */
package com.github.garsario.data

import android.os.Parcel
import com.github.calranix.output.FfmpegOutputItem
import com.github.calranix.output.MediaResult
import com.github.calranix.output.ResultError
import com.github.calranix.output.ResultStatus
import com.github.garsario.data.audio.AudioVbrQuality
import com.github.garsario.data.audio.VideoToAudioParams
import com.github.garsario.data.feature.TrimType
import com.github.garsario.data.model.TrimVideoParams
import com.lorretec.media.Resolution
import com.lorretec.media.VideoMetaData
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MediaModelRulesTest {
    /**
     * Only format, VBR, range and volume vary; the fixed 192, VBR quality 2, 48000 and "Stereo"
     * show up below as -b:a 192k, -q:a 2, -ar 48000 and -ac 2.
     */
    private fun params(format: String, vbr: Boolean, start: Long = 0, end: Long = 0, volume: Int = 100) =
        VideoToAudioParams(start, end, 10_000, format, false, vbr, 192, AudioVbrQuality(2, "190k"), volume, 48000, "Stereo")

    @Test
    fun videoToAudioArgumentsFollowTheChosenOptions() {
        // Start 1500 and end 4000 become -ss 00:00:01.500 and -to 00:00:04.000, volume 150 becomes
        // volume=1.50, and MP3 with VBR picks libmp3lame with -q:a.
        assertArrayEquals(
            arrayOf("-y", "-i", "in.mp4", "-ss", "00:00:01.500", "-to", "00:00:04.000", "-map", "0:a:0",
                "-af", "volume=1.50", "-c:a", "libmp3lame", "-q:a", "2", "-ar", "48000", "-ac", "2", "out.mp3"),
            params("mp3", vbr = true, start = 1500, end = 4000, volume = 150).buildFfmpegArgs("in.mp4", "out.mp3")
        )
        // A range past the duration is ignored; constant bitrate gives -b:a.
        assertArrayEquals(
            arrayOf("-y", "-i", "in.mp4", "-map", "0:a:0", "-c:a", "libvorbis", "-b:a", "192k", "-ar", "48000", "-ac", "2", "out.ogg"),
            params("OGG", vbr = false, end = 20_000).buildFfmpegArgs("in.mp4", "out.ogg")
        )
    }

    @Test
    fun trimDurationDependsOnTheTrimType() {
        // From 2000 to 7000 in 10000, both the cut-middle and default types give 5000; the unknown
        // type 99 gives 0, and findTrimType falls back to DEFAULT.
        val cut = TrimVideoParams(10_000, TrimType.CUT_MIDDLE.value, 2000, 7000, arrayListOf(), "a.mp4")
        assertEquals(5000, cut.calculateDuration())
        val keep = TrimVideoParams(10_000, TrimType.DEFAULT.value, 2000, 7000, arrayListOf(), "a.mp4")
        assertEquals(5000, keep.calculateDuration())
        val unknown = TrimVideoParams(10_000, 99, 2000, 7000, arrayListOf(), "a.mp4")
        assertEquals(0, unknown.calculateDuration())
        assertEquals(TrimType.DEFAULT, unknown.findTrimType())
    }

    @Test
    fun rotatedVideosSwapTheirSize() {
        val meta = VideoMetaData()
        meta.width = 1280
        meta.height = 720
        // Rotation 270 swaps width and height; 180 keeps them.
        meta.rotation = 270
        assertEquals(Resolution(720, 1280), meta.resolution)
        meta.rotation = 180
        assertEquals(Resolution(1280, 720), meta.resolution)
    }

    @Test
    fun resultsSurviveAParcel() {
        val result = MediaResult(ResultStatus.PARTIAL_SUCCESS, listOf(FfmpegOutputItem("/out/a.mp3", "audio/mpeg", 7, mapOf("k" to "v"))), totalCount = 2, successCount = 1,
            error = ResultError(3, "failed", mapOf("file" to "b.mp4")), logs = listOf("done"))
        val parcel = Parcel.obtain()
        result.writeToParcel(parcel, 0)
        // Reading must restart at position 0, where writing began; the equality check needs every
        // field, lists and maps included, to come back equal.
        parcel.setDataPosition(0)
        assertEquals(result, MediaResult.CREATOR.createFromParcel(parcel))
        parcel.recycle()
    }
}
