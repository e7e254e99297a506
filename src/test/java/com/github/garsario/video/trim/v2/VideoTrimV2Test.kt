/*
 * Drives the second trim screen and the trim dialog under Robolectric. `open` saves a clip of the
 * given length, starts the screen from a bare host and polls the presenter's private `prepared`
 * flag. Edits only work once that flag is set. The controls are reached through `click`, which
 * presses a plus/minus button inside a numbered widget, and `mode`, which selects a controller
 * tab. `save` presses the action button and returns the next started intent, and `single` checks
 * that the intent opens the one-file result screen and turns its URI into a file to probe.
 */
package com.github.garsario.video.trim.v2

import android.app.Activity
import android.graphics.RectF
import android.net.Uri
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import app.core.FileUtils
import com.github.garsario.R
import com.github.garsario.common.MediaResultActivity
import com.github.garsario.common.MultiMediaResultActivity
import com.github.garsario.data.model.TimeRange
import com.github.garsario.features.video.crop.VideoCropActivity
import com.github.garsario.features.video.trim.TrimVideoDialogActivity
import com.lorretec.media.MediaStoreItem
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import stubs.media.MediaFramework
import stubs.media.MediaProbe
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import testutil.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class VideoTrimV2Test {
    private val dir = TestMedia.dir()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        MediaStoreProvider.register()
        MediaFramework.install(app)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun open(seconds: Int = 3): VideoTrimV2Activity {
        val uri = FileUtils.saveFileToMediaStore(app.contentResolver, TestMedia.video(dir, "clip.mp4", seconds), "Movies/Test", "clip.mp4")
        VideoTrimV2Activity.start(host, uri)
        // `visible()` attaches the window so the seek bar gets a real width for the touch
        // positions used below.
        val screen = Robolectric.buildActivity(VideoTrimV2Activity::class.java, shadowOf(host).nextStartedActivity).setup().visible().get()
        // `prepared` is private, so it is read by reflection on each poll.
        val prepared = screen.trimPresenter!!.javaClass.getDeclaredField("prepared").apply { isAccessible = true }
        waitUntil(30) { prepared.getBoolean(screen.trimPresenter) }
        return screen
    }

    /**
     * `number` is the widget's container id and `button` the id of its plus or minus child,
     * pressed `times` times.
     */
    private fun click(screen: Activity, number: Int, button: Int, times: Int) =
        repeat(times) { screen.findViewById<View>(number).findViewById<View>(button).performClick() }

    private fun mode(screen: VideoTrimV2Activity, index: Int) = screen.binding.layoutVideoController.tabLayout.getTabAt(index)!!.select()

    private fun save(screen: VideoTrimV2Activity): android.content.Intent {
        screen.binding.btnAction.performClick()
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity() != null }
        // Consumes the intent, so a later `save` on the same screen waits for a new one.
        return shadowOf(screen).nextStartedActivity
    }

    private fun single(screen: VideoTrimV2Activity): File {
        val result = save(screen)
        // Only the single-file result screen is accepted here; a split save goes to the multi-file
        // screen instead.
        assertEquals(MediaResultActivity::class.java.name, result.component!!.className)
        return MediaFramework.fileOf(app, result.getParcelableExtra<Uri>("uri")!!)!!
    }

    @Test
    fun trimDialogReturnsTheRangeChosenWithItsControls() {
        val uri = FileUtils.saveFileToMediaStore(app.contentResolver, TestMedia.video(dir, "clip.mp4", 3), "Movies/Test", "clip.mp4")!!
        val owner = Robolectric.buildActivity(androidx.activity.ComponentActivity::class.java).setup().get()
        // A real `ActivityResultRegistry` launcher is needed by `start`. Its callback is empty
        // because the result is read from the dialog's shadow instead.
        val launcher = owner.activityResultRegistry.register("trim", androidx.activity.result.contract.ActivityResultContracts.StartActivityForResult()) {}
        TrimVideoDialogActivity.start(owner, uri, launcher = launcher)
        val screen = Robolectric.buildActivity(TrimVideoDialogActivity::class.java, shadowOf(owner).nextStartedActivityForResult.intent).setup().get()
        val start = screen.findViewById<com.github.daldeno.widget.NumberUpdateView>(R.id.numberStart)
        // Presses before the end field shows a value could act on an unloaded clip.
        waitUntil(30) { screen.findViewById<com.github.daldeno.widget.NumberUpdateView>(R.id.numberEnd).getText().isNotEmpty() }
        repeat(10) { start.rightIconView.performClick() }
        screen.findViewById<View>(R.id.ivConfirm).performClick()
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        // Ten presses move the start to 1000 ms, and the end stays at the 3 s clip's length of
        // 3000.
        assertEquals(TimeRange(1000, 3000), TrimVideoDialogActivity.parseTimeRange(shadowOf(screen).resultIntent))
    }

    @Test
    fun keepsTheMiddleOrCutsItOut() {
        // Stream copy cuts at key frames, half a second apart here, so lengths may be longer by that.
        val screen = open(6)
        // Twenty presses on each side move the start from 0 to 2 s and the end from 6 s to 4 s, at
        // 100 ms a press, so 6000 − 2000 − 2000 leaves 2000 ms.
        click(screen, R.id.number_left, R.id.plus, 20)
        click(screen, R.id.number_right, R.id.minus, 20)
        val middle = single(screen)
        assertTrue(middle.path, middle.path.contains("Movies/Video2Audio/TrimVideo/"))
        assertEquals(2000.0, MediaProbe.probe(middle).durationMs.toDouble(), 600.0)

        // Tab 1 keeps the same range but cuts it out, so 2000 + 2000 = 4000 ms remain, and the
        // start-position button is hidden.
        mode(screen, 1)
        assertEquals(View.GONE, screen.binding.btnPositionStart.visibility)
        assertEquals(4000.0, MediaProbe.probe(single(screen)).durationMs.toDouble(), 600.0)
    }

    @Test
    fun twoSplitPointsGiveThreeFiles() {
        val screen = open()
        mode(screen, 2)
        val bar = screen.binding.layoutVideoController.videoSeekBar
        // Each tap seeks to about 30% and then 70% of the bar before a split is marked. For a 3 s
        // clip that gives parts of about 0.9, 1.2 and 0.9 s, each within 1..2000 ms.
        for (fraction in listOf(0.3f, 0.7f)) {
            val x = bar.width * fraction
            val now = SystemClock.uptimeMillis()
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 10f, 0))
            bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, x, 10f, 0))
            screen.binding.layoutVideoController.actionMarkSplit.performClick()
        }
        assertEquals("2", screen.binding.layoutVideoController.btSplitsCount.text.toString())
        val result = save(screen)
        assertEquals(MultiMediaResultActivity::class.java.name, result.component!!.className)
        val items = result.getParcelableArrayListExtra<MediaStoreItem>(MultiMediaResultActivity.EXTRA_ITEMS)!!
        assertEquals(3, items.size)
        assertTrue(items.all { MediaProbe.probe(MediaFramework.fileOf(app, it.uri)!!).durationMs in 1..2000 })
    }

    @Test
    fun theCropStepsFrameCropsThePicture() {
        val screen = open()
        screen.binding.ivCrop.performClick()
        val request = shadowOf(screen).nextStartedActivityForResult
        // The crop launch is also queued as a plain start; draining it keeps the peek in `save`
        // from seeing it.
        shadowOf(screen).nextStartedActivity
        assertEquals(VideoCropActivity.REQUEST_CODE, request.requestCode)
        val crop = Robolectric.buildActivity(VideoCropActivity::class.java, request.intent).setup().get()
        // The rectangle is in fractions, so the bottom-right quarter of the default 160x120 clip
        // becomes 80x60.
        crop.findViewById<com.github.garsario.common.croper.CropTextureLayout>(R.id.cropLayout).cropRect = RectF(0.5f, 0.5f, 1f, 1f)
        crop.findViewById<View>(com.github.daldeno.R.id.btn_action).performClick()
        // The crop screen's code and data are handed back through the same request intent, as the
        // system would do.
        shadowOf(screen).receiveResult(request.intent, shadowOf(crop).resultCode, shadowOf(crop).resultIntent)

        val facts = MediaProbe.probe(single(screen))
        assertEquals(80 to 60, facts.width to facts.height)
        assertEquals(3000.0, facts.durationMs.toDouble(), 300.0)
    }
}
