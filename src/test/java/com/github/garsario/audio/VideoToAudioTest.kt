/*
 * Drives the single and batch video-to-audio screens and the video trim screen end to end, then
 * probes the written files for codec, length, bitrate and tags. Each test saves generated media
 * into the stubbed media store and starts a screen from a plain host activity. It then rebuilds
 * the started screen from the intent the host captured. Conversions finish off the main thread, so
 * the tests poll with waitUntil for the next started result screen and read its "uri" or "items"
 * extra. setUp installs the media store and media framework stubs before any file is saved or
 * probed.
 */
package com.github.garsario.audio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.FileUtils
import app.util.MediaFileUtils
import app.garsario.dialog.AudioTagsEditDialog
import com.dalravik.audioconverter.feature.VideoTrimActivity
import com.github.garsario.R
import com.github.garsario.common.MediaResultActivity
import com.github.garsario.common.MultiMediaResultActivity
import com.github.garsario.video.trim.VideoTrimV1Activity
import com.lorretec.media.MediaStoreItem
import com.lorretec.picker.MediaItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWindowManagerImpl
import org.robolectric.shadows.ShadowToast
import stubs.media.MediaFramework
import stubs.media.MediaProbe
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import testutil.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoToAudioTest {
    private val dir = TestMedia.dir()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        MediaStoreProvider.register()
        MediaFramework.install(app)
        // The host is only a launcher: its shadow records the intents the screens' start methods
        // fire, and openScreen and openBatch read them back.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun save(file: File, folder: String = "Movies/Test"): Uri =
        FileUtils.saveFileToMediaStore(app.contentResolver, file, folder, file.name)!!

    private fun fileOf(uri: Uri): File = MediaFramework.fileOf(app, uri)!!

    /** Every view under root, depth first. */
    private fun views(root: View): List<View> =
        listOf(root) + ((root as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())

    /**
     * Lays every RecyclerView out at 320 by 2000 pixels so its holders get bound; a row with no
     * bound holder is dropped by mapNotNull. The text must equal a TextView's text exactly, and
     * first throws when no bound row holds it, which fails the test.
     */
    private fun rowWithText(root: View, text: String): View = views(root).filterIsInstance<RecyclerView>().flatMap { list ->
        list.measure(0, 0); list.layout(0, 0, 320, 2000)
        (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }.first { row -> views(row).any { (it as? TextView)?.text?.toString() == text } }

    private fun openScreen(uri: Uri): VideoToAudioActivity {
        VideoToAudioActivity.start2(host, uri, "Music/Test", VideoToAudioActivity::class.java, null)
        // nextStartedActivity consumes the captured intent, so each call opens one screen from the
        // latest start.
        return Robolectric.buildActivity(VideoToAudioActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    private fun convert(screen: VideoToAudioActivity): File {
        screen.binding.btConvert.performClick()
        // peekNextStartedActivity leaves the intent in place while polling; only
        // nextStartedActivity below takes it, so the "uri" extra comes from that same result
        // screen.
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity()?.component?.className == MediaResultActivity::class.java.name }
        return fileOf(shadowOf(screen).nextStartedActivity.getParcelableExtra("uri")!!)
    }

    @Test
    fun extractsTheTrimmedSoundWithBitrateAndTitle() {
        val uri = save(TestMedia.video(dir, "clip.mp4", 3))
        val screen = openScreen(uri)
        // An empty play time means the clip is not loaded yet, and the option rows below would act
        // on a screen with no media.
        waitUntil(30) { screen.binding.tvPlayTime.text.isNotEmpty() }

        // Bitrate: the format's CBR list in its dialog.
        screen.binding.layoutBitrate.performClick()
        // Runs the posted work so the bitrate dialog is showing before its rows are searched.
        ShadowLooper.idleMainLooper()
        // The dialog row reads "64 Kbps" but the screen label shows "64Kbps" with no space, so the
        // two checks use different strings.
        rowWithText(ShadowDialog.getLatestDialog().window!!.decorView, "64 Kbps").performClick()
        assertEquals("64Kbps", screen.binding.tvBitrate.text.toString())

        // Trim: the range comes back from the trim screen, moved with its buttons.
        screen.binding.layoutCut.performClick()
        // The same intent object is handed back to receiveResult below, which matches it to this
        // pending request.
        val trimIntent = shadowOf(screen).nextStartedActivityForResult.intent
        val trim = Robolectric.buildActivity(VideoTrimV1Activity::class.java, trimIntent).setup().get()
        waitUntil(30) { trim.playerController != null }
        // After five steps in from the start and ten back from the end, the probe below expects
        // about 1500 ms of the clip to remain.
        repeat(5) { trim.binding.numberStart.rightIconView.performClick() }
        repeat(10) { trim.binding.numberEnd.leftIconView.performClick() }
        trim.finishWithResult()
        assertEquals(Activity.RESULT_OK, shadowOf(trim).resultCode)
        // Only here does the conversion screen get the trimmed range, carried in the trim screen's
        // result intent.
        shadowOf(screen).receiveResult(trimIntent, Activity.RESULT_OK, shadowOf(trim).resultIntent)

        screen.binding.layoutTag.performClick()
        ShadowLooper.idleMainLooper()
        val tags = ShadowDialog.getLatestDialog()
        tags.findViewById<TextView>(R.id.etTitle).text = "Sea Song"
        tags.findViewById<View>(R.id.btn_confirm).performClick()

        // The checks accept 1350 to 1650 ms and 56000 to 72000 bit/s.
        val facts = MediaProbe.probe(convert(screen))
        assertEquals("mp3", facts.audioCodec)
        assertEquals(1500.0, facts.durationMs.toDouble(), 150.0)
        assertEquals(64_000.0, facts.bitrate.toDouble(), 8_000.0)
        assertEquals("Sea Song", facts.title)
    }

    @Test
    fun anotherFormatGivesItsCodec() {
        val screen = openScreen(save(TestMedia.video(dir, "clip.mp4", 2)))
        waitUntil(30) { screen.binding.tvPlayTime.text.isNotEmpty() }
        screen.binding.layoutFormat.performClick()
        ShadowLooper.idleMainLooper()
        // The format choice shows a popup list, not a dialog, so it is found as the first ListView
        // under any root view the window manager shadow holds.
        val menu = (org.robolectric.shadow.api.Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager)).views.flatMap { views(it) }.filterIsInstance<android.widget.ListView>().first()
        // Each adapter entry is a MenuItem; the FLAC position is found by its title and clicked
        // with a null view and id 0.
        val flac = (0 until menu.adapter.count).first { (menu.adapter.getItem(it) as android.view.MenuItem).title == "FLAC" }
        menu.performItemClick(null, flac, 0)
        assertEquals("FLAC", screen.binding.tvAudioFormat.text.toString())
        assertEquals("flac", MediaProbe.probe(convert(screen)).audioCodec)
    }

    @Test
    fun aVideoWithoutSoundIsRefused() {
        val screen = openScreen(save(TestMedia.silentVideo(dir)))
        // A video with no audio track is refused once loaded: an alert shows the no-audio message,
        // and its positive button finishes the screen.
        waitUntil(30) { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
        assertEquals(app.getString(R.string.msg_video_no_audio_to_extract),
            dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.isFinishing)
    }

    private fun item(uri: Uri): MediaItem = MediaItem(uri).apply {
        val info = MediaFileUtils.getMediaUriInfo(app.contentResolver, uri)!!
        displayName = info.displayName; mimeType = info.mimeType; duration = info.duration; size = info.size
    }

    private fun openBatch(items: List<MediaItem>): MultiVideoToAudioActivity {
        MultiVideoToAudioActivity.start(host, ArrayList(items), "Music/Batch")
        return Robolectric.buildActivity(MultiVideoToAudioActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    @Test
    fun batchConvertsEveryVideoToTheChosenFormat() {
        // Sorting the names keeps the check independent of the order of the "items" extra; each
        // output keeps its source name with the new extension.
        val screen = openBatch(listOf(item(save(TestMedia.video(dir, "a.mp4", 1))), item(save(TestMedia.video(dir, "b.mp4", 2)))))
        rowWithText(screen.binding.recyclerViewFormat, "MP3").performClick()
        screen.binding.btConvert.performClick()
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity()?.component?.className == MultiMediaResultActivity::class.java.name }
        val results = shadowOf(screen).nextStartedActivity.getParcelableArrayListExtra<MediaStoreItem>("items")!!
        assertEquals(listOf("a.mp3", "b.mp3"), results.map { it.info.displayName }.sorted())
        results.forEach { assertEquals("mp3", MediaProbe.probe(fileOf(it.uri)).audioCodec) }
    }

    @Test
    fun batchRefusesTheFormatTheFilesAlreadyHave() {
        // The source is already MP3, so choosing MP3 is refused at once with a toast, and no
        // result screen starts, checked without waiting.
        val screen = openBatch(listOf(item(save(TestMedia.tone(dir, "song.mp3", 1), "Music/In"))))
        rowWithText(screen.binding.recyclerViewFormat, "MP3").performClick()
        screen.binding.btConvert.performClick()
        assertEquals(app.getString(R.string.msg_output_format_is_the_same_as_source_format), ShadowToast.getTextOfLatestToast())
        assertEquals(null, shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun trimVideoSavesTheCutIntoTheTrimFolder() {
        val uri = save(TestMedia.video(dir, "clip.mp4", 3))
        // VideoTrimV1Activity.start launches the class passed to it, here VideoTrimActivity.
        VideoTrimV1Activity.start(host, VideoTrimActivity::class.java, uri)
        val screen = Robolectric.buildActivity(VideoTrimActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil(30) { screen.playerController != null }
        repeat(10) { screen.binding.numberStart.rightIconView.performClick() }
        screen.binding.titleBar.findViewById<View>(com.github.daldeno.R.id.btn_action).performClick()
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity()?.component?.className == MediaResultActivity::class.java.name }
        val out = shadowOf(screen).nextStartedActivity.getParcelableExtra<Uri>("uri")!!
        // The cut lands under Movies/Video2Audio/TrimVideo/ even though the source sits in
        // Movies/Test, and the probe expects 1700 to 2300 ms to remain.
        assertTrue(fileOf(out).path, fileOf(out).path.contains("Movies/Video2Audio/TrimVideo/"))
        assertEquals(2000.0, MediaProbe.probe(fileOf(out)).durationMs.toDouble(), 300.0)
    }
}
