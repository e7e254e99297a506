/*
 * Checks the video merge screen end to end under Robolectric. Each test saves two generated clips
 * into the stub media store and opens the merge screen from a plain host activity. It then changes
 * settings with real clicks and checks the result by probing the file the processing screen offers
 * to share. The helpers run in order: `open` builds the screen from the intent the host recorded,
 * `clipRows` lays out the clip list so its rows exist, `save` presses the title-bar action and
 * waits for the processing activity, and `merged` follows its share intent back to a file. `setUp`
 * must run first, because the store and the media framework stubs are registered there.
 */
package com.github.garsario.features.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.core.FileUtils
import app.cyridor.ResolutionSelectionFragment
import com.github.garsario.R
import com.github.garsario.features.processing.BaseProcessingWithResultActivity
import com.github.garsario.features.video.merge2.CyriDorParams
import com.github.garsario.features.video.merge2.MergeStyle
import com.github.garsario.video.trim.VideoTrimV1Activity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowWindowManagerImpl
import stubs.media.MediaFacts
import stubs.media.MediaFramework
import stubs.media.MediaProbe
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import testutil.waitUntil

@RunWith(RobolectricTestRunner::class)
class VideoMergeTest {
    private val dir = TestMedia.dir()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        // The store must be registered before `open` inserts clips, or `saveFileToMediaStore` has
        // nowhere to write.
        MediaStoreProvider.register()
        MediaFramework.install(app)
        // Robolectric does not launch started activities, so this bare host only records the
        // intents that the screens under test start.
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun open(): VideosMergeFlexActivity {
        // The order matters: row 0 must be small.mp4 (three seconds, 160x120) and row 1 must be
        // large.mp4 (two seconds, 320x240), as the first test asserts. The `!!` fails the test if
        // the store insert returns null.
        val uris = listOf(
            TestMedia.video(dir, "small.mp4", 3, "160x120"),
            TestMedia.video(dir, "large.mp4", 2, "320x240"),
        ).map { FileUtils.saveFileToMediaStore(app.contentResolver, it, "Movies/Test", it.name)!! }
        VideosMergeFlexActivity.start(host, ArrayList(uris), "Movies/Merged")
        // The intent the host recorded is taken and built into the real activity by hand.
        return Robolectric.buildActivity(VideosMergeFlexActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
    }

    /** Shows the tab's page and clicks the view with the id on it. */
    private fun clickOnPage(screen: VideosMergeFlexActivity, page: Int, id: Int) {
        // Pages used here: 0 holds the clip list, 1 the merge style cards and 3 the resolution
        // cards. Idling lets the pager attach the page's fragment before the view lookup.
        screen.binding.viewPager.currentItem = page
        ShadowLooper.idleMainLooper()
        screen.findViewById<View>(id).performClick()
    }

    private fun clipRows(screen: VideosMergeFlexActivity): List<View> {
        screen.binding.viewPager.currentItem = 0
        ShadowLooper.idleMainLooper()
        val list = screen.supportFragmentManager.fragments.filterIsInstance<app.cyridor.CyriDorFragment>().first().view as RecyclerView
        // Robolectric runs no layout pass on its own, so the list is measured and laid out at
        // 320x2000. The height leaves room for every row to get a view holder; a missing holder
        // would make the `!!` below throw.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        list.layout(0, 0, 320, 2000)
        return (0 until list.adapter!!.itemCount).map { list.findViewHolderForAdapterPosition(it)!!.itemView }
    }

    private fun save(screen: VideosMergeFlexActivity): BaseProcessingWithResultActivity {
        screen.binding.titleBar.findViewById<View>(com.github.daldeno.R.id.btn_action).performClick()
        val processing = Robolectric.buildActivity(BaseProcessingWithResultActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // The action button turning visible is taken as the end of processing. 120 is the wait
        // limit passed to `waitUntil`.
        waitUntil(120) { processing.binding.actionButton.visibility == View.VISIBLE }
        return processing
    }

    private fun merged(processing: BaseProcessingWithResultActivity): MediaFacts {
        processing.findViewById<View>(R.id.action_share).performClick()
        // The share click starts a chooser, so the merged file's URI sits in `EXTRA_STREAM` of the
        // intent wrapped under `EXTRA_INTENT`.
        val uri = shadowOf(processing).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
            .getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        return MediaProbe.probe(MediaFramework.fileOf(app, uri)!!)
    }

    @Test
    fun sequentialMergeJoinsTheTrimmedClipsAt720p() {
        val screen = open()
        assertEquals(listOf("small.mp4", "large.mp4"), clipRows(screen).map { it.findViewById<TextView>(R.id.tvFileName).text.toString() })

        // Trim the first clip to 1 s..3 s on the trim screen.
        clipRows(screen)[0].findViewById<View>(R.id.ivMore).performClick()
        // Idling lets the row's popup show. Its views live in the window manager, and `last()`
        // picks the most recently added window.
        ShadowLooper.idleMainLooper()
        Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views.last().findViewById<View>(R.id.layoutTrim).performClick()
        // This same intent is handed back to `receiveResult` later, so the trim result is routed
        // to the request that started it.
        val trimIntent = shadowOf(screen).nextStartedActivityForResult.intent
        val trim = Robolectric.buildActivity(VideoTrimV1Activity::class.java, trimIntent).setup().get()
        // Clicks before the player controller exists would have nothing to act on.
        waitUntil(60) { trim.playerController != null }
        // Ten presses move the start from 0 to 1 s, so each press is 100 ms.
        repeat(10) { trim.binding.numberStart.rightIconView.performClick() }
        trim.finishWithResult()
        shadowOf(screen).receiveResult(trimIntent, Activity.RESULT_OK, shadowOf(trim).resultIntent)

        clickOnPage(screen, 3, R.id.card720p)
        val facts = merged(save(screen))
        // The trimmed first clip (3 s cut to 1–3 s, so 2 s) plus the 2 s second clip gives 4000
        // ms, within 300 ms.
        assertEquals(4000.0, facts.durationMs.toDouble(), 300.0)
        assertEquals(720, facts.height)
        // 960x720 keeps the 4:3 shape of both inputs at the chosen 720 height.
        assertEquals(960, facts.width)
    }

    @Test
    fun sideBySideHoldsBothPicturesInOneFrame() {
        val screen = open()
        clickOnPage(screen, 1, R.id.cardHorizontal)
        // Picking the second clip's row makes it the current one.
        clipRows(screen)[1].performClick()
        // The private `player` field is read by reflection to check which clip is current.
        val player = VideosMergeFlexActivity::class.java.getDeclaredField("player").apply { isAccessible = true }.get(screen)
        assertEquals(1, (player as app.cyridor.MergePlayerManager2).getCurrentIndex())
        // The preview of both pictures starts from the play button in its middle.
        screen.binding.ivPlayCenter.performClick()
        // The centre play icon hiding is taken as the sign that the preview started.
        waitUntil(30) { screen.binding.ivPlayCenter.visibility == View.GONE }
        clickOnPage(screen, 3, R.id.card480p)
        val facts = merged(save(screen))
        assertTrue(facts.hasVideo)
        assertEquals(480, facts.height)
        // Two pictures share one frame, so the width must be at least twice the wider input, 2 ×
        // 320 = 640. The message shows the actual width on failure.
        assertTrue(facts.width.toString(), facts.width >= 2 * 320)
    }

    @Test
    fun sideBySideGivesUpTheOriginalSize() {
        val screen = open()
        // Original size is picked first and the side-by-side style second, so the style change has
        // to override an already chosen resolution.
        clickOnPage(screen, 3, R.id.cardOriginal)
        clickOnPage(screen, 1, R.id.cardHorizontal)
        screen.binding.titleBar.findViewById<View>(com.github.daldeno.R.id.btn_action).performClick()
        // The processing parameters travel parcelled in the started intent, so they can be read
        // without running the merge.
        val params = shadowOf(screen).nextStartedActivity.getParcelableExtra<CyriDorParams>(BaseProcessingWithResultActivity.EXTRA_PARAMS)!!
        assertEquals(1080, params.outputHeight)

        // Also when the style changes before the resolution page has been shown.
        val page = ResolutionSelectionFragment.newInstance()
        page.setOriginalSize(160, 120)
        page.setResolution("original")
        page.setMergeStyle(MergeStyle.VERTICAL)
        // A 160x120 source with original size and vertical style still ends at 1080p.
        assertEquals("1080p", page.selectedResolution.name)
    }

    @Test
    fun savingOneClipIsAnsweredWithTheFailure() {
        val screen = open()
        clipRows(screen)[1].findViewById<View>(R.id.ivMore).performClick()
        ShadowLooper.idleMainLooper()
        // Removing row 1 leaves only small.mp4, which the next assertion confirms.
        Shadow.extract<ShadowWindowManagerImpl>(screen.windowManager).views.last().findViewById<View>(R.id.layoutRemove).performClick()
        assertEquals(1, clipRows(screen).size)
        screen.binding.titleBar.findViewById<View>(com.github.daldeno.R.id.btn_action).performClick()
        val processing = Robolectric.buildActivity(BaseProcessingWithResultActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        // A dialog showing is the failure answer. The missing file-name view below shows that no
        // result was displayed.
        waitUntil(60) { ShadowDialog.getLatestDialog()?.isShowing == true }
        assertTrue(processing.findViewById<View>(R.id.tv_file_name) == null)
    }
}
