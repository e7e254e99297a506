/*
 * Runs the generic processing screen with the audio merge converter and checks both outcomes. run
 * builds the screen's intent from the converter class, the merge params and a title, and checks
 * that the processing view shows at start. It then polls until the action button appears, which
 * marks the end of the work. A success shows the output name and shares a uri that resolves to a
 * file of the summed length. A failure shows a dialog and no result name.
 */
package com.github.garsario.features.processing

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import com.github.garsario.features.audio.merge.AudioMergeConverter
import com.github.garsario.features.audio.merge.AudioMergeItem
import com.github.garsario.features.audio.merge.AudioMergeParams
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import stubs.media.MediaProbe
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import java.io.File

@RunWith(RobolectricTestRunner::class)
class ProcessingScreenTest {
    private val dir = TestMedia.dir()

    @Before
    fun setUp() {
        MediaStoreProvider.register()
    }

    private fun run(items: List<AudioMergeItem>): BaseProcessingWithResultActivity {
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        val intent = BaseProcessingWithResultActivity.createIntent(host, AudioMergeConverter::class.java,
            AudioMergeParams(items, "merged.m4a", "Music/Merge"), "Merging")
        val screen = Robolectric.buildActivity(BaseProcessingWithResultActivity::class.java, intent).setup().get()
        assertTrue(screen.binding.processingView.visibility == View.VISIBLE)
        // Polls every 50 ms for up to 60 s, idling the main looper each time so updates posted
        // from the work reach the views; on timeout it still returns the screen, and the caller's
        // assertions fail.
        val deadline = System.currentTimeMillis() + 60_000
        while (screen.binding.actionButton.visibility != View.VISIBLE && System.currentTimeMillis() < deadline) {
            Thread.sleep(50)
            ShadowLooper.idleMainLooper()
        }
        ShadowLooper.idleMainLooper()
        return screen
    }

    /**
     * Duration is given in ms and size is the file's length, which is 0 for a file that does not
     * exist.
     */
    private fun item(file: File, ms: Long) = AudioMergeItem(Uri.fromFile(file), file.name, ms, file.length(), 0)

    @Test
    fun mergeRunsThenShowsTheSavedResult() {
        // Two items of 2000 ms each, so the merged file should last 3800 to 4200 ms.
        val screen = run(listOf(item(TestMedia.tone(dir, "a.mp3", 2), 2000), item(TestMedia.tone(dir, "b.mp3", 2), 2000)))
        val result = screen.findViewById<com.google.android.material.button.MaterialButton>(com.github.garsario.R.id.tv_file_name)
        assertEquals("merged.m4a", result.text.toString())
        screen.findViewById<View>(com.github.garsario.R.id.action_share).performClick()
        val share = shadowOf(screen).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        val uri = share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM)!!
        // The share uri is resolved to a file path through its _data column so that the file can
        // be probed.
        val path = screen.contentResolver.query(uri, arrayOf("_data"), null, null, null)!!.use { it.moveToFirst(); it.getString(0) }
        assertEquals(4000.0, MediaProbe.probe(File(path)).durationMs.toDouble(), 200.0)
    }

    @Test
    fun aFailedMergeShowsTheFailure() {
        val missing = File(dir, "missing.mp3")
        // Both items point at a file never created, so the merge fails and the screen has no
        // tv_file_name view.
        val screen = run(listOf(item(missing, 2000), item(missing, 2000)))
        val dialog = ShadowDialog.getLatestDialog()
        assertTrue(dialog.isShowing)
        assertTrue(screen.findViewById<View>(com.github.garsario.R.id.tv_file_name) == null)
    }
}
