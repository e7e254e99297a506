/*
 * Runs the media-processing helpers end to end on generated test media under Robolectric, with
 * real FFmpeg sessions. Each test builds inputs with TestMedia and runs an extraction, trim,
 * conversion, merge, batch job or ratio change. It then probes the output with MediaProbe for
 * codec, duration, streams and frame size. Outputs that go through the media store are turned back
 * into files by saved, which queries the provider that setUp registers before every test.
 * Durations are compared with tolerances because encoded and cut lengths do not land on exact
 * milliseconds.
 */
package app.ffmpeg2

import android.content.Context
import android.net.Uri
import app.audio.AudioTagParams
import app.audio.batch.BatchVideoToAudioParams
import app.audio.batch.VideoToAudioBundle
import app.callback.ProgressCallback
import app.picker2.RatioOption
import com.github.garsario.features.video.VideoRatioChangeCmdHelper
import com.github.garsario.features.video.ratio.FitMode
import com.github.garsario.ffmpeg.audio.BatchVideoToAudioConverter
import com.github.garsario.ffmpeg.data.AudioConvertFormat
import app.cyridor.MergeVideoHelper
import app.ffmpeg.FfmpegExecutor
import app.ffmpeg.MediaInfoUtils
import app.garsario.toaudio.VideoToAudioParamsV2
import com.arthenica.ffmpegkit.ReturnCode
import com.github.garsario.audio.AudioTagsReader
import com.github.garsario.audio.toaudio.V2AAudioFormat
import com.github.garsario.data.audio.AudioChannel
import com.github.garsario.data.audio.MusicGenre
import com.github.garsario.features.audio.merge.AudioMergeHelper
import com.github.garsario.features.audio.merge.AudioMergeItem
import com.github.garsario.features.video.merge2.CyriDorItem
import com.github.garsario.ffmpeg.data.SingleTaskResult
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import result.TrimResult
import stubs.media.MediaProbe
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import video.VideoTrimmer
import video.VideoVolumeConvertor
import java.io.File
import java.util.Locale
import java.util.concurrent.CountDownLatch
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class MediaProcessingTest {
    private val context: Context = RuntimeEnvironment.getApplication()
    private val dir = TestMedia.dir()
    private lateinit var store: MediaStoreProvider
    /**
     * Several task APIs require a progress callback; this one ignores every update.
     */
    private val noProgress = object : ProgressCallback {
        override fun onProgress(percent: Int, processTimeMs: Long) {}
    }

    @Before
    fun setUp() {
        // Registered before each test because saved and the tasks' media-store outputs go through
        // the content resolver, which needs this provider to answer.
        store = MediaStoreProvider.register()
    }

    /** The file the media store holds for a saved result. */
    private fun saved(result: SingleTaskResult): File {
        // When no uri was produced, the assertion fails with the FFmpeg result text as its
        // message, so a failed run shows why; the let then yields the non-null uri.
        val uri = assertNotNull(result.fFmpegResult.toString(), result.resultUri).let { result.resultUri!! }
        // Reads the _data column, the file path the store keeps for the row, from the first row;
        // the !! fails if the provider returns no cursor.
        return context.contentResolver.query(uri, arrayOf("_data"), null, null, null)!!.use {
            it.moveToFirst()
            File(it.getString(0))
        }
    }

    @Test
    fun extractsAudioInEveryOfferedFormatWithTagsAndCover() {
        val video = TestMedia.video(dir)
        val cover = TestMedia.picture(dir)
        // Codec name the probe is expected to report for each format; WAV is expected as 16-bit
        // little-endian PCM and WMA as wmav2.
        val codecs = mapOf(V2AAudioFormat.MP3 to "mp3", V2AAudioFormat.AAC to "aac", V2AAudioFormat.WMA to "wmav2",
            V2AAudioFormat.FLAC to "flac", V2AAudioFormat.WAV to "pcm_s16le", V2AAudioFormat.AC3 to "ac3",
            V2AAudioFormat.OGG to "vorbis")
        // Each format gets its own title, so a tag left over from another format's run would not
        // match.
        for (format in V2AAudioFormat.entries) {
            val tags = AudioTagParams().apply { title = "Song ${format.name}"; artist = "Band"; genre = MusicGenre.JAZZ }
            // The range is 500 to 2500 ms of a 3000 ms source, so every output should last 2000
            // ms, checked within 150 ms below.
            val params = VideoToAudioParamsV2(startTimeMs = 500, endTimeMs = 2500, durationMs = 3000,
                outputFormat = format.name, vbrMode = false, cbrBitrate = 128, vbrQuality = null,
                channel = AudioChannel.Stereo, tags = tags, coverImageFile = cover, fadeInMs = 300,
                supportTagFormats = V2AAudioFormat.tagFormats, supportCoverFormats = V2AAudioFormat.coverFormats)
            // The output file takes the extension that MimeExtensions maps from the format's MIME
            // type.
            val ext = app.mime.MimeExtensions.getExtension(format.info.mimeType)
            val out = File(dir, "out_${format.name}.$ext")
            val session = FFmpegUtils.executeArgs(arrayOf(*params.buildFfmpegArgs(video.absolutePath, out.absolutePath)), {})
            assertTrue(format.name + session.output, ReturnCode.isSuccess(session.returnCode))
            val facts = MediaProbe.probe(out)
            assertEquals(format.name, codecs[format], facts.audioCodec)
            assertEquals(format.name, 2000.0, facts.durationMs.toDouble(), 150.0)
            // Cover presence must equal the format's cover support exactly: a cover on a format
            // without support fails as much as a missing one.
            assertEquals(format.name, format.isCoverSupported(), facts.hasCover)
            // Titles are checked only for formats that report tag support.
            if (format.isTagSupported()) assertEquals("Song ${format.name}", facts.title)
        }
        // Reads the MP3 tags back with the app's own reader; the JAZZ genre is expected as the
        // text Jazz.
        val tags = AudioTagsReader.readTrackInfo(File(dir, "out_MP3.mp3").absolutePath)!!
        assertEquals("Song MP3", tags.title)
        assertEquals("Band", tags.artist)
        assertEquals("Jazz", tags.genre)
    }

    @Test
    fun trimsAudioKeepingOrRemovingTheRange() {
        val tone = Uri.fromFile(TestMedia.tone(dir, seconds = 4))
        // Source 4000 ms, range 1000 to 2500 ms, range kept: 1500 ms expected.
        val kept = AudioTrimTask().trimAudio(context, tone, 4000, 1000, 2500, false, "kept.mp3", "Music/Trim", noProgress)
        assertEquals(1500.0, MediaProbe.probe(saved(kept)).durationMs.toDouble(), 120.0)
        // The same range removed instead: 4000 − 1500 = 2500 ms expected.
        val removed = AudioTrimTask().trimAudio(context, tone, 4000, 1000, 2500, true, "cut.mp3", "Music/Trim", noProgress)
        assertEquals(2500.0, MediaProbe.probe(saved(removed)).durationMs.toDouble(), 120.0)
    }

    @Test
    fun trimsAndChangesTheVolumeOfAVideo() {
        val video = Uri.fromFile(TestMedia.video(dir))
        // The cast fails the test if the trim returns anything but success; the range is 1000 to
        // 2000 ms of a 3000 ms video.
        val trimmed = VideoTrimmer(context).trim(video, "part.mp4", 3000, 1000, 2000) as TrimResult.Success
        val facts = MediaProbe.probe(File(trimmed.outputItem.outputPath))
        assertTrue(facts.hasVideo && facts.hasAudio)
        // Stream copy cuts on key frames, so the part may start a little early.
        assertTrue(facts.durationMs in 900..2000)
        // A cut from the very start keeps only the part after it.
        val sides = VideoTrimmer(context).trim(video, "sides.mp4", 3000, 0, 1000, keepSides = true) as TrimResult.Success
        // Cutting 0 to 1000 ms of 3000 ms leaves 1000 to 3000 ms, so 2000 ms is expected.
        assertEquals(2000.0, MediaProbe.probe(File(sides.outputItem.outputPath)).durationMs.toDouble(), 400.0)
        // Trim times are written with a dot also where the language writes decimals with a comma.
        val language = Locale.getDefault()
        // German formatting writes decimals with a comma; the finally restores the previous
        // default so later tests are unaffected.
        Locale.setDefault(Locale.GERMANY)
        try {
            // Segment 500 to 2000 ms: 1500 ms expected, within a wide 500 ms tolerance.
            val segment = VideoSplitter().extractSegment(context, video, "Movies/Trim", 3000, 500, 2000, "segment.mp4") {}
            assertEquals(1500.0, MediaProbe.probe(saved(segment)).durationMs.toDouble(), 500.0)
        } finally {
            Locale.setDefault(language)
        }
        // Keeping what lies outside the range keeps its sound too.
        val outside = VideoSplitter().extractClip(context, video, "Movies/Trim", 3000, 1000, 2000, "outside.mp4") {}
        val outsideFacts = MediaProbe.probe(saved(outside))
        assertTrue(outsideFacts.hasAudio)
        assertEquals(2000.0, outsideFacts.durationMs.toDouble(), 300.0)

        // Volume factor 1.5; only the presence of an audio stream in the result is checked.
        val louder = VideoVolumeConvertor().convert(context, video, dir, "loud", 1.5f) as TrimResult.Success
        assertTrue(MediaProbe.probe(File(louder.outputItem.outputPath)).hasAudio)
    }

    @Test
    fun convertsAudioAndVideoFormats() {
        val tone = Uri.fromFile(TestMedia.tone(dir))
        // The only format hint given is the .ogg output name, and Vorbis audio is expected.
        val ogg = AudioConversionRunner().runConversion(context, tone, "tone.ogg", "Music/Convert", noProgress)
        assertEquals("vorbis", MediaProbe.probe(saved(ogg)).audioCodec)
        val video = Uri.fromFile(TestMedia.video(dir))
        val mkv = FFmpegTasks.convertVideo(context, video, "clip.mkv", "Movies/Convert", noProgress)
        val facts = MediaProbe.probe(saved(mkv))
        assertTrue(facts.hasVideo && facts.hasAudio)
        // The resolver must report the Matroska MIME type for the .mkv result.
        assertEquals("video/x-matroska", context.contentResolver.getType(mkv.resultUri!!))
        // The converter's trim keeps only the range it is given.
        val part = app.ffmpeg2.VideoTrimmer().trim(context, video, "Movies/Convert", "mp4", "part", 1000, 2000, 3000, true, noProgress)
        assertEquals(1000.0, MediaProbe.probe(saved(part)).durationMs.toDouble(), 300.0)
    }

    @Test
    fun mergesAudioFilesAndVideos() {
        val first = TestMedia.tone(dir, "a.mp3", 2)
        val second = TestMedia.tone(dir, "b.mp3", 3)
        // Each item carries its uri, name, duration in ms and file size; durations 2000 and 3000
        // ms make 5000 ms merged.
        val items = listOf(AudioMergeItem(Uri.fromFile(first), "a.mp3", 2000, first.length(), 0),
            AudioMergeItem(Uri.fromFile(second), "b.mp3", 3000, second.length(), 0))
        val audio = AudioMergeHelper(context).mergeItems(items, "merged.m4a")
        assertTrue(audio.error, audio.success)
        assertEquals(5000.0, MediaProbe.probe(File(audio.outputPath!!)).durationMs.toDouble(), 200.0)

        // Two 2-second clips of 160×120 are joined at 320×240, so 4000 ms and a width of 320 are
        // expected.
        val clips = listOf(TestMedia.video(dir, "one.mp4", 2), TestMedia.video(dir, "two.mp4", 2))
            .map { CyriDorItem(Uri.fromFile(it), it.name, 2000, 160, 120, 0) }
        val video = MergeVideoHelper(context).mergeSequential(clips, 320, 240, "joined.mp4", null)
        assertTrue(video.error, video.success)
        val facts = MediaProbe.probe(File(video.outputPath!!))
        assertEquals(4000.0, facts.durationMs.toDouble(), 400.0)
        assertEquals(320, facts.width)
    }

    @Test
    fun probesStreamsAndReportsFailureAndCancel() {
        val video = TestMedia.video(dir)
        assertTrue(MediaInfoUtils.hasAudioStream(video.absolutePath))
        // A still picture has no audio stream.
        assertFalse(MediaInfoUtils.hasAudioStream(TestMedia.picture(dir).absolutePath))

        // A missing input yields an empty string rather than an exception.
        assertEquals("", FFmpegUtils.convertAudio(context, Uri.fromFile(File(dir, "missing.mp3")), File(dir, "x.mp3").absolutePath))

        val executor = FfmpegExecutor()
        // The latch opens at the first progress callback, so the cancel lands while the job is
        // running.
        val started = CountDownLatch(1)
        val thread = Thread {
            // Waits at most 10 seconds, so the thread still cancels and joins if no progress ever
            // arrives.
            started.await(10, TimeUnit.SECONDS)
            Thread.sleep(300)
            executor.cancel()
        }.apply { start() }
        // -re reads the generated 30-second sine in real time, so the job runs long enough for the
        // cancel 300 ms after the first progress.
        val result = executor.execute(arrayOf("-y", "-re", "-f", "lavfi", "-i", "sine=duration=30",
            File(dir, "long.mp3").absolutePath), 30_000) { _, _ -> started.countDown() }
        // Joined before the assertion so the cancel has been issued when the result is checked.
        thread.join()
        assertTrue(result.cancelled)
    }

    @Test
    fun convertsSeveralVideosToAudioInOneBatch() {
        val videos = listOf(TestMedia.video(dir, "first.mp4", 2), TestMedia.video(dir, "second.mp4", 3))
        // One bundle per video, 2 s and 3 s long, both to MP3; sample rate and quality are passed
        // as strings.
        val bundles = videos.map { video ->
            VideoToAudioBundle(Uri.fromFile(video), BatchVideoToAudioParams(duration = 3000, outputFormat = AudioConvertFormat.MP3,
                baseName = video.nameWithoutExtension, sampleRate = "44100", quality = "4"))
        }
        val progress = mutableListOf<Pair<Int, Int>>()
        // convert is a suspend function, so runBlocking waits for the whole batch.
        val results = kotlinx.coroutines.runBlocking {
            BatchVideoToAudioConverter().convert(context, bundles, "Music/Batch") { index, percent -> progress += index to percent }
        }
        assertEquals(2, results.size)
        val durations = results.map { MediaProbe.probe(saved(it)).durationMs.toDouble() }
        // Results come back in input order: the 2 s video first, the 3 s one second.
        assertEquals(2000.0, durations[0], 150.0)
        assertEquals(3000.0, durations[1], 150.0)
        assertEquals("mp3", MediaProbe.probe(saved(results[0])).audioCodec)
        // Progress is keyed by bundle index; an entry for index 1 shows the second bundle reported
        // progress.
        assertTrue(progress.any { it.first == 1 })
    }

    @Test
    fun changesTheFrameRatioByPaddingOrCropping() {
        val video = TestMedia.video(dir)
        // Every fit mode turns the 160×120 source into a 1:1 frame, so width must equal height.
        for (mode in FitMode.entries) {
            val out = File(dir, "square_${mode.name}.mp4")
            val args = VideoRatioChangeCmdHelper.buildFfmpegArgs(video.absolutePath, out.absolutePath, 160, 120,
                RatioOption(1, 1), mode, android.graphics.Color.BLACK)
            assertTrue(ReturnCode.isSuccess(FFmpegUtils.executeArgs(arrayOf(*args), {}).returnCode))
            val facts = MediaProbe.probe(out)
            assertEquals(mode.name, facts.width, facts.height)
        }
        val same = File(dir, "same.mp4")
        // The original-ratio option must keep the source width of 160; the return code is not
        // checked here.
        val args = VideoRatioChangeCmdHelper.buildFfmpegArgs(video.absolutePath, same.absolutePath, 160, 120,
            RatioOption(0, 0, isOriginal = true), FitMode.FIT, android.graphics.Color.BLACK)
        FFmpegUtils.executeArgs(arrayOf(*args), {})
        assertEquals(160, MediaProbe.probe(same).width)
    }
}
