/*
 * Runs the single-video tools under Robolectric: ratio change, the full and simple players, the
 * audio/video separator, the ffmpeg info screen, frame capture and volume change. Most tests save
 * a generated clip to the stub store, start a tool from a bare host and build the activity from
 * the recorded intent. They then drive it with clicks, touch events or dialogs and check either
 * the UI text or the output file found through the stub framework. `rows` supplies laid-out list
 * rows for the ratio, colour and speed lists. `meanVolume` launches an external `ffmpeg` process,
 * so the volume test needs that program on the path.
 */
package com.github.garsario.features.video

import android.app.Activity
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.FileUtils
import app.core.MediaStoreUris
import com.github.garsario.R
import com.github.garsario.features.GarsaRioInfoActivity
import com.github.garsario.features.video.preview.SimpleVideoPlayActivity
import com.github.garsario.features.video.preview.VideoPlayerActivity
import app.speed.SimpleVideoPlayer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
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
import stubs.media.MediaFramework
import stubs.media.MediaProbe
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import testutil.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoToolsTest {
    private val dir = TestMedia.dir()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        MediaStoreProvider.register()
        MediaFramework.install(app)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /**
     * The clip goes under "Movies/Test" with its file name as display name; the `!!` fails the
     * test if the insert returns null.
     */
    private fun save(file: File): Uri = FileUtils.saveFileToMediaStore(app.contentResolver, file, "Movies/Test", file.name)!!

    private fun rows(list: RecyclerView): List<View> {
        // The list is measured and laid out at 1000x400 by hand, because Robolectric has no layout
        // pass.
        list.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(400, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 1000, 400)
        // `mapNotNull` skips rows without a view holder, so only rows that fit in the 400 px
        // height are returned, and a long list is silently cut short.
        return (0 until list.adapter!!.itemCount).mapNotNull { list.findViewHolderForAdapterPosition(it)?.itemView }
    }

    /**
     * Saves a one-second 320x240 clip, picks the ratio row whose label equals `ratio`, chooses
     * fill or fit, picks the second colour, saves, and probes the file the result screen receives.
     */
    private fun changeRatio(ratio: String, fill: Boolean): stubs.media.MediaFacts {
        VideoRatioChangeActivity.Launcher.start(host, save(TestMedia.video(dir, "clip.mp4", 1, "320x240")))
        val screen = Robolectric.buildActivity(VideoRatioChangeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // `first` throws if no laid-out row shows the wanted label.
        rows(screen.findViewById(R.id.rvRatios)).first { it.findViewById<TextView>(R.id.tvRatio).text == ratio }.performClick()
        screen.findViewById<View>(if (fill) R.id.layoutFill else R.id.layoutFit).performClick()
        rows(screen.findViewById(R.id.rvColors))[1].performClick()
        screen.findViewById<View>(R.id.titleBar).findViewById<View>(com.github.daldeno.R.id.btn_action).performClick()
        // Other started activities are ignored until the result screen's intent is next in line.
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity()?.component?.className == VideoResultActivity::class.java.name }
        val out = shadowOf(screen).nextStartedActivity.getParcelableExtra<Uri>("uri")!!
        return MediaProbe.probe(MediaFramework.fileOf(app, out)!!)
    }

    @Test
    fun ratioChangeMakesASquarePaddedVideo() {
        val facts = changeRatio("1:1", fill = false)
        // A 1:1 ratio with padding must give equal width and height.
        assertEquals(facts.width, facts.height)
        assertTrue(facts.hasVideo)
    }

    @Test
    fun ratioChangeFillsSixteenByNine() {
        val facts = changeRatio("16:9", fill = true)
        // 16/9 is about 1.778, and the tolerance of 0.02 allows for rounding to even pixel sizes.
        assertEquals(16.0 / 9, facts.width.toDouble() / facts.height, 0.02)
    }

    @Test
    fun playerPlaysPausesSeeksAndChangesSpeed() {
        // A 25 s clip leaves room for two forward jumps without reaching the end.
        VideoPlayerActivity.Launcher.start(host, save(TestMedia.video(dir, "long.mp4", 25)))
        val screen = Robolectric.buildActivity(VideoPlayerActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val texture = screen.findViewById<android.view.TextureView>(R.id.textureView)
        // Robolectric never creates a real surface, so the listener is called directly with a
        // fresh texture to start playback.
        texture.surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 320, 240)
        val player = VideoPlayerActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        // The private field is read on each call rather than once, so the checks see whatever
        // player the activity holds at that moment.
        fun mp() = player.get(screen) as MediaPlayer
        waitUntil(60) { mp().isPlaying }
        screen.findViewById<View>(R.id.ivPlayPause).performClick()
        // Playback starts on its own, so the first play/pause click pauses it.
        assertFalse(mp().isPlaying)
        repeat(2) {
            screen.findViewById<View>(R.id.ivForward).performClick()
            ShadowLooper.idleMainLooper()
        }
        // Two forward presses from near 0 land at about 20 000 ms, so each press jumps 10 s. The
        // one rewind below brings the position back to about 10 000 ms.
        assertEquals(20_000.0, mp().currentPosition.toDouble(), 200.0)
        screen.findViewById<View>(R.id.ivRewind).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(10_000.0, mp().currentPosition.toDouble(), 200.0)

        screen.findViewById<View>(R.id.tvSpeed).performClick()
        ShadowLooper.idleMainLooper()
        // The speed list lives in the latest dialog; choosing the "2.0x" row must update the label
        // on the screen.
        rows(ShadowDialog.getLatestDialog().findViewById(R.id.recyclerView)).first { it.findViewById<TextView>(R.id.tvSpeed).text == "2.0x" }.performClick()
        assertEquals("2.0x", screen.findViewById<TextView>(R.id.tvSpeed).text.toString())
    }

    @Test
    fun simplePlayerPlaysChangesSpeedAndShowsTheInfoDialog() {
        SimpleVideoPlayActivity.start(host, save(TestMedia.video(dir, "walk.mp4", 4)))
        val screen = Robolectric.buildActivity(SimpleVideoPlayActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        assertEquals("walk.mp4", screen.findViewById<TextView>(R.id.tv_title).text.toString())
        val player = SimpleVideoPlayActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(screen) as SimpleVideoPlayer
        // Clicking play before the player is prepared could be ignored, so the test waits on its
        // `prepared` flag.
        waitUntil(60) { player.prepared }
        screen.findViewById<View>(R.id.iv_video_play).performClick()
        assertTrue(player.isPlaying)
        screen.findViewById<View>(R.id.tv_speed).performClick()
        // The speed menu is a popup window, found through the application shadow rather than the
        // activity.
        val speeds = shadowOf(app).latestPopupWindow.contentView.findViewById<android.view.ViewGroup>(R.id.container)
        (0 until speeds.childCount).map { speeds.getChildAt(it) }.first { it.findViewById<TextView>(R.id.tv_speed).text == "1.5x" }.performClick()
        assertEquals("1.5x", screen.findViewById<TextView>(R.id.tv_speed).text.toString())

        screen.findViewById<View>(R.id.iv_video_info).performClick()
        val dialog = ShadowDialog.getLatestDialog()
        assertEquals("walk.mp4", dialog.findViewById<TextView>(R.id.tv_display_name).text.toString())
        // The info line begins with the clip's size and its four-second length, so only the prefix
        // is compared.
        assertTrue(dialog.findViewById<TextView>(R.id.tv_video_info).text.startsWith("160x120  00:04"))
    }

    @Test
    fun separatorWritesTheRenamedSoundAndTheSilentPicture() {
        AudioVideoSeparatorActivity.start(host, save(TestMedia.video(dir, "clip.mp4", 2)))
        val screen = Robolectric.buildActivity(AudioVideoSeparatorActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        // Opens the rename dialog by tapping the audio file name, types the text and confirms.
        // Idling before and after lets the dialog show and then apply the name.
        fun rename(text: String) {
            screen.findViewById<View>(R.id.tvAudioFileName).performClick()
            ShadowLooper.idleMainLooper()
            val dialog = ShadowDialog.getLatestDialog() as androidx.appcompat.app.AlertDialog
            dialog.findViewById<TextView>(R.id.editText)!!.text = text
            dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        // An empty name is refused with a toast, and the label keeps the default "clip.mp3" built
        // from the video's name.
        rename("")
        assertEquals(app.getString(R.string.filename_empty_error), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        assertEquals("clip.mp3", screen.findViewById<TextView>(R.id.tvAudioFileName).text.toString())
        // The typed base name "sound" is shown with the ".mp3" extension added.
        rename("sound")
        assertEquals("sound.mp3", screen.findViewById<TextView>(R.id.tvAudioFileName).text.toString())

        screen.findViewById<View>(R.id.titleBar).findViewById<View>(com.github.daldeno.R.id.btn_action).performClick()
        // Any started activity ends the wait, because the separator's next screen carries the
        // output list.
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity() != null }
        val items = shadowOf(screen).nextStartedActivity.getParcelableArrayListExtra<com.lorretec.media.MediaStoreItem>("items")!!
        // Outputs are keyed by display name; `associate` would keep only the last of two equal
        // names.
        val byName = items.associate { it.info.displayName to MediaProbe.probe(MediaFramework.fileOf(app, it.uri)!!) }
        assertEquals("mp3", byName.getValue("sound.mp3").audioCodec)
        assertEquals(2000.0, byName.getValue("sound.mp3").durationMs.toDouble(), 200.0)
        // The picture file keeps the name "clip.mp4" but must have its sound removed.
        assertFalse(byName.getValue("clip.mp4").hasAudio)
        assertTrue(byName.getValue("clip.mp4").hasVideo)
    }

    @Test
    fun infoShowsWhatFfmpegPrints() {
        // The info screen needs no intent extras, so it is built directly.
        val screen = Robolectric.buildActivity(GarsaRioInfoActivity::class.java).setup().get()
        val info = screen.findViewById<TextView>(R.id.tvInfo)
        waitUntil(60) { info.text.contains("ffmpeg version") }
        // The full text is the failure message, so a missing "libmp3lame" shows what ffmpeg
        // printed.
        assertTrue(info.text.toString(), info.text.contains("libmp3lame"))
    }

    @Test
    fun frameCaptureStepsFramesAndSavesCapturedOnesAsImages() {
        com.github.garsario.features.video.frame.VideoFrameCaptureActivity.start(host, save(TestMedia.video(dir, "clip.mp4", 3)))
        // `visible()` attaches the window as well as creating and resuming the activity.
        val screen = Robolectric.buildActivity(com.github.garsario.features.video.frame.VideoFrameCaptureActivity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        screen.findViewById<android.view.TextureView>(R.id.videoView).surfaceTextureListener!!.onSurfaceTextureAvailable(SurfaceTexture(0), 320, 240)
        // The playback controls showing marks that the player is ready for frame stepping.
        waitUntil(60) { screen.findViewById<View>(R.id.playbackControls).visibility == View.VISIBLE }
        val seekBar = screen.findViewById<android.widget.SeekBar>(R.id.seekBar)
        fun step(button: Int) {
            screen.findViewById<View>(button).performClick()
            ShadowLooper.idleMainLooper()
        }
        step(R.id.btnNextFrame)
        step(R.id.btnNextFrame)
        // Each frame step moves the seek bar by 33, so two steps give 66 and one step back gives
        // 33.
        assertEquals(66, seekBar.progress)
        step(R.id.btnPrevFrame)
        assertEquals(33, seekBar.progress)

        val action = screen.findViewById<View>(R.id.titleBar).findViewById<View>(com.github.daldeno.R.id.btn_action)
        action.performClick()
        // Saving with an empty frame list only shows a toast.
        assertEquals(app.getString(R.string.no_frames_to_save), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        // Robolectric's TextureView has no surface to snapshot, so the frame is put where capture puts it.
        @Suppress("UNCHECKED_CAST")
        val frames = screen.javaClass.getDeclaredField("frames").apply { isAccessible = true }.get(screen) as MutableList<Any>
        // The frame goes in at index 0 of the private list, carrying 33, the same value as one
        // step's progress above.
        frames.add(0, com.github.garsario.features.video.frame.CapturedFrame(android.graphics.Bitmap.createBitmap(32, 24, android.graphics.Bitmap.Config.ARGB_8888), 33))
        action.performClick()
        // The toast reports the number of saved frames, here 1.
        assertEquals(app.getString(R.string.frames_saved, 1), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())
        app.contentResolver.query(MediaStoreUris.primaryImagesUri, null, null, null, null)!!.use { c ->
            assertTrue(c.moveToLast())
            val uri = android.content.ContentUris.withAppendedId(MediaStoreUris.primaryImagesUri, c.getLong(c.getColumnIndexOrThrow("_id")))
            val image = android.graphics.BitmapFactory.decodeStream(app.contentResolver.openInputStream(uri))
            assertEquals(32, image.width)
        }
    }

    private fun meanVolume(file: File): Double {
        // ffmpeg writes the `volumedetect` report to stderr, so stderr is merged into the stream
        // that is read. `-f null -` discards the decoded output.
        val log = ProcessBuilder("ffmpeg", "-i", file.absolutePath, "-af", "volumedetect", "-f", "null", "-")
            .redirectErrorStream(true).start().inputStream.bufferedReader().readText()
        // Captures a signed decimal dB value; the `!!` fails the test if ffmpeg printed no such
        // line.
        return Regex("mean_volume: (-?[0-9.]+) dB").find(log)!!.groupValues[1].toDouble()
    }

    @Test
    fun volumeChangeRefusesNoChangeDoublesAndMutesTheSound() {
        val source = TestMedia.video(dir, "clip.mp4", 2)
        VideoVolumeActivity.start(host, save(source), "Movies/Volume")
        val screen = Robolectric.buildActivity(VideoVolumeActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        screen.findViewById<View>(R.id.btnSave).performClick()
        // Saving with the slider untouched is refused with a "nothing changed" toast.
        assertEquals(app.getString(R.string.cl_error_nothing_changed), org.robolectric.shadows.ShadowToast.getTextOfLatestToast())

        val slider = screen.findViewById<com.github.daldeno.widget.VolumeSeekbar>(R.id.sliderSpeed)
        // The slider is laid out 1000 px wide by hand. The usable track excludes the padding, so
        // with no padding the drag ends at x = 400.
        slider.layout(0, 0, 1000, 100)
        val track = 1000f - slider.paddingLeft - slider.paddingRight
        fun touch(action: Int, x: Float) = slider.dispatchTouchEvent(android.view.MotionEvent.obtain(0, 0, action, x, 50f, 0))
        touch(android.view.MotionEvent.ACTION_DOWN, slider.paddingLeft.toFloat())
        touch(android.view.MotionEvent.ACTION_MOVE, slider.paddingLeft + track * 0.4f)
        touch(android.view.MotionEvent.ACTION_UP, slider.paddingLeft + track * 0.4f)
        // Dragging from the track's left edge to 40% of its length must read "2.0x".
        assertEquals("2.0x", screen.findViewById<TextView>(R.id.tvVolume).text.toString())

        screen.findViewById<View>(R.id.btnSave).performClick()
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity()?.component?.className == VideoResultActivity::class.java.name }
        val out = MediaFramework.fileOf(app, shadowOf(screen).nextStartedActivity.getParcelableExtra<Uri>("uri")!!)!!
        assertTrue(MediaProbe.probe(out).hasVideo)
        // Doubling the amplitude raises mean volume by about 20·log10(2) ≈ 6 dB, so a difference
        // of 6 ± 1 dB is accepted.
        assertEquals(6.0, meanVolume(out) - meanVolume(source), 1.0)

        touch(android.view.MotionEvent.ACTION_DOWN, slider.paddingLeft.toFloat())
        // No up event is sent, so the label must already update during the move back to the left
        // edge.
        touch(android.view.MotionEvent.ACTION_MOVE, slider.paddingLeft.toFloat())
        assertEquals(app.getString(R.string.mute), screen.findViewById<TextView>(R.id.tvVolume).text.toString())
        screen.findViewById<View>(R.id.btnSave).performClick()
        // The earlier result intent was already taken by `nextStartedActivity`, so any intent seen
        // now belongs to the second save.
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity() != null }
        val muted = MediaProbe.probe(MediaFramework.fileOf(app, shadowOf(screen).nextStartedActivity.getParcelableExtra<Uri>("uri")!!)!!)
        // At the mute setting the output keeps its picture and has no audio stream at all.
        assertFalse(muted.hasAudio)
        assertTrue(muted.hasVideo)
    }
}
