/*
 * Tests the audio editing screens, trim, play dialog, format conversion and merge, by driving
 * their UI under Robolectric with real media processing. A plain host activity starts each screen,
 * and the intent it started is then built into the screen under test. Helpers save generated media
 * into the stub media store, map a uri back to its file, probe durations and lay out lists so
 * their rows exist. Long-running work is awaited with waitUntil, either on the next started
 * activity or on a view's state.
 */
package com.github.garsario.audio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.core.FileUtils
import app.util.MediaFileUtils
import com.dalravik.audioconverter.feature.AudioTrimActivity
import com.dalravik.audioconverter.feature.MediaFormatConvertActivity
import com.github.garsario.R
import com.github.garsario.audio.trim.AudioPlayDialogActivity
import com.github.garsario.audio.trim.AudioTrimNewActivity
import com.github.garsario.common.MediaResultActivity
import com.github.garsario.common.MultiMediaResultActivity
import com.github.garsario.features.audio.merge.AudioMergeActivity
import com.github.garsario.features.audio.trim.AudioTrimDialogActivity
import com.github.garsario.features.processing.BaseProcessingWithResultActivity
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
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.media.MediaFramework
import stubs.media.MediaProbe
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import testutil.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AudioEditingTest {
    private val dir = TestMedia.dir()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        MediaStoreProvider.register()
        MediaFramework.install(app)
        // The screens' start helpers need an activity; the intents they start are read back from
        // this one's shadow.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun save(file: File, folder: String = "Music/Test"): Uri =
        FileUtils.saveFileToMediaStore(app.contentResolver, file, folder, file.name)!!

    private fun fileOf(uri: Uri): File = MediaFramework.fileOf(app, uri)!!

    private fun durationOf(uri: Uri): Double = MediaProbe.probe(fileOf(uri)).durationMs.toDouble()

    /**
     * Lays out at 320×2000 and returns one view per adapter position; the !! fails if any row
     * falls outside that height and is not bound.
     */
    private fun rows(list: RecyclerView): List<View> {
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 2000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    /**
     * Trim screen for a 6-second tone, returned only once the range view knows the duration and
     * holds waveform samples, read from its private samples field.
     */
    private fun trimScreen(): AudioTrimActivity {
        val uri = save(TestMedia.tone(dir, "tone.mp3", 6))
        AudioTrimNewActivity.start(host, uri, AudioTrimActivity::class.java)
        val screen = Robolectric.buildActivity(AudioTrimActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        waitUntil(30) { screen.binding.audioRange.audioDuration > 0 }
        val samples = screen.binding.audioRange.javaClass.getDeclaredField("samples").apply { isAccessible = true }
        waitUntil(30) { (samples.get(screen.binding.audioRange) as IntArray).isNotEmpty() }
        return screen
    }

    private fun trimmedTo(sides: Boolean): Uri {
        val screen = trimScreen()
        // The expected results fit 100 ms per tap: left at 1000 ms, right at 6000 − 3000 = 3000
        // ms, so 2000 ms kept or 4000 ms when the range is removed.
        repeat(10) { screen.binding.numberLeft.findViewById<View>(R.id.plus).performClick() }
        repeat(30) { screen.binding.numberRight.findViewById<View>(R.id.minus).performClick() }
        if (sides) screen.binding.layoutSides.performClick()
        screen.binding.titleBar.findViewById<View>(com.github.daldeno.R.id.btn_action).performClick()
        // Processing runs in the background; the result screen's start marks completion, and its
        // uri extra is the output.
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity()?.component?.className == MediaResultActivity::class.java.name }
        return shadowOf(screen).nextStartedActivity.getParcelableExtra("uri")!!
    }

    @Test
    fun trimAudioKeepsTheRange() {
        val out = trimmedTo(sides = false)
        // The kept part is saved under the app's trim-audio music folder.
        assertTrue(fileOf(out).path, fileOf(out).path.contains("Music/Video2Audio/TrimAudio/"))
        assertEquals(2000.0, durationOf(out), 150.0)
    }

    @Test
    fun trimAudioRemovesTheRange() {
        assertEquals(4000.0, durationOf(trimmedTo(sides = true)), 150.0)
    }

    @Test
    fun trimAudioRefusesAnEmptyRange() {
        val screen = trimScreen()
        // The left handle stops at the right one, so the range ends up empty.
        repeat(70) { screen.binding.numberLeft.findViewById<View>(R.id.plus).performClick() }
        screen.binding.titleBar.findViewById<View>(com.github.daldeno.R.id.btn_action).performClick()
        // The refusal shows as a toast with the zero-length message.
        assertEquals(app.getString(R.string.msg_trimmed_media_length_cannot_be_0), ShadowToast.getTextOfLatestToast())
    }

    @Test
    fun playDialogShowsPauseWhilePlaying() {
        AudioPlayDialogActivity.launch(host, save(TestMedia.tone(dir, "play.mp3", 2)))
        val dialog = Robolectric.buildActivity(AudioPlayDialogActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val button = dialog.findViewById<android.widget.ImageView>(R.id.play_pause_button)
        // Playback has started once the content layout is visible; the button must then show the
        // pause icon.
        waitUntil(10) { dialog.findViewById<View>(R.id.content_layout).visibility == View.VISIBLE }
        assertEquals(R.drawable.ic_pause, shadowOf(button.drawable).createdFromResId)
    }

    /**
     * A picker item filled with the name, type, duration and size the media store reports for the
     * uri.
     */
    private fun item(uri: Uri) = MediaItem(uri).apply {
        val info = MediaFileUtils.getMediaUriInfo(app.contentResolver, uri)!!
        displayName = info.displayName; mimeType = info.mimeType; duration = info.duration; size = info.size
    }

    private fun convert(items: List<MediaItem>, isVideo: Boolean, format: String): MediaFormatConvertActivity {
        MediaFormatConvertActivity.start(host, ArrayList(items), isVideo)
        val screen = Robolectric.buildActivity(MediaFormatConvertActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Taps the format row whose label matches, then starts the conversion.
        rows(screen.binding.recyclerViewFormat).first { it.findViewById<TextView>(R.id.tv_format).text == format }.performClick()
        screen.binding.btConvert.performClick()
        return screen
    }

    private fun convertedFiles(screen: Activity): List<MediaStoreItem> {
        // The multi-result screen's start marks that every file is done; its items extra lists the
        // outputs.
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity()?.component?.className == MultiMediaResultActivity::class.java.name }
        return shadowOf(screen).nextStartedActivity.getParcelableArrayListExtra("items")!!
    }

    @Test
    fun convertsAudioAndVideoToAnotherFormat() {
        val songs = listOf("a.mp3", "b.mp3").map { item(save(TestMedia.tone(dir, it, 1))) }
        val wavs = convertedFiles(convert(songs, false, "WAV"))
        // Outputs keep their base names with the new extension; the names are sorted so the check
        // does not depend on finishing order.
        assertEquals(listOf("a.wav", "b.wav"), wavs.map { it.info.displayName }.sorted())
        wavs.forEach { assertEquals("pcm_s16le", MediaProbe.probe(fileOf(it.uri)).audioCodec) }

        val clips = listOf("c.mp4", "d.mp4").map { item(save(TestMedia.video(dir, it, 1), "Movies/Test")) }
        val mkvs = convertedFiles(convert(clips, true, "MKV"))
        assertEquals(listOf("c.mkv", "d.mkv"), mkvs.map { it.info.displayName }.sorted())
    }

    @Test
    fun convertRefusesTheFormatTheFilesHave() {
        val screen = convert(listOf(item(save(TestMedia.tone(dir, "a.mp3", 1)))), false, "MP3")
        assertEquals(app.getString(R.string.msg_output_format_is_the_same_as_source_format), ShadowToast.getTextOfLatestToast())
        // Choosing the source format shows a toast and starts no screen.
        assertEquals(null, shadowOf(screen).peekNextStartedActivity())
    }

    @Test
    fun mergeJoinsReorderedAndTrimmedItems() {
        // MP3 items: the trimmed piece keeps the MP3 stream, so it needs a container that takes it.
        val uris = listOf(1, 2, 3).map { s -> save(TestMedia.tone(dir, "t$s.mp3", s)) }
        AudioMergeActivity.start(host, AudioMergeActivity::class.java, ArrayList(uris), "Music/Merge")
        val screen = Robolectric.buildActivity(AudioMergeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val list = screen.binding.recyclerView
        waitUntil(30) { list.adapter!!.itemCount >= 3 }
        assertEquals(listOf("t1.mp3", "t2.mp3", "t3.mp3"), rows(list).take(3).map { it.findViewById<TextView>(R.id.name).text.toString() })

        // Reorder: the drag helper's callback moves the first item below the second.
        val helper = screen.javaClass.getDeclaredField("dragHelper").apply { isAccessible = true }.get(screen) as ItemTouchHelper
        val callback = ItemTouchHelper::class.java.getDeclaredField("mCallback").apply { isAccessible = true }.get(helper) as ItemTouchHelper.Callback
        // Lays out again so view holders exist for positions 0 and 1.
        rows(list)
        callback.onMove(list, list.findViewHolderForAdapterPosition(0)!!, list.findViewHolderForAdapterPosition(1)!!)
        // clearView ends the drag, as releasing the finger would.
        callback.clearView(list, list.findViewHolderForAdapterPosition(1)!!)
        assertEquals(listOf("t2.mp3", "t1.mp3", "t3.mp3"), rows(list).take(3).map { it.findViewById<TextView>(R.id.name).text.toString() })

        // Trim the 3 s item to 1 s..3 s through the trim panel.
        rows(list)[2].findViewById<View>(R.id.more).performClick()
        ShadowLooper.idleMainLooper()
        // The row's popup is the last view added to the window manager.
        val popup = org.robolectric.shadow.api.Shadow.extract<org.robolectric.shadows.ShadowWindowManagerImpl>(screen.windowManager).views.last()
        popup.findViewById<View>(R.id.layoutTrim).performClick()
        val trimIntent = shadowOf(screen).nextStartedActivityForResult.intent
        val trim = Robolectric.buildActivity(AudioTrimDialogActivity::class.java, trimIntent).setup().get()
        waitUntil(30) { trim.findViewById<com.github.garsario.audio.trim.AudioRangeView>(R.id.audio_range).audioDuration > 0 }
        repeat(10) { trim.findViewById<View>(R.id.numberLeft).findViewById<View>(R.id.plus).performClick() }
        trim.findViewById<View>(R.id.ivConfirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(trim).resultCode)
        // The trim dialog was started for a result, which is handed back to the merge screen by
        // hand.
        shadowOf(screen).receiveResult(trimIntent, Activity.RESULT_OK, shadowOf(trim).resultIntent)

        screen.binding.saveButton.performClick()
        val processing = Robolectric.buildActivity(BaseProcessingWithResultActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        waitUntil(60) { processing.binding.actionButton.visibility == View.VISIBLE }
        processing.findViewById<View>(R.id.action_share).performClick()
        // The share chooser wraps the share intent, whose EXTRA_STREAM is the merged file.
        val merged = shadowOf(processing).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // After the reorder and trim: t2 (2000 ms) + t1 (1000 ms) + t3 cut to 2000 ms = 5000 ms.
        assertEquals(5000.0, durationOf(merged), 250.0)
    }
}
