/*
 * Checks the single and multi result screens against files saved in the stubbed media store. The
 * single screen shows the name and media info, opens a detail dialog, shares through a chooser,
 * and deletes the saved row before finishing. The multi screen lists MediaStoreItem rows and
 * removes one through its menu handler. Each screen is rebuilt from the intent captured on a plain
 * host activity.
 */
package com.github.garsario.common

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.core.FileUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import com.lorretec.media.MediaStoreInfo
import com.lorretec.media.MediaStoreItem
import org.robolectric.shadows.ShadowLooper
import stubs.media.MediaStoreProvider
import testutil.TestMedia

@RunWith(RobolectricTestRunner::class)
class ResultScreensTest {
    private lateinit var host: Activity
    private val dir = TestMedia.dir()

    @Before
    fun setUp() {
        MediaStoreProvider.register()
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    private fun save(file: java.io.File, folder: String): Uri =
        FileUtils.saveFileToMediaStore(host.contentResolver, file, folder, file.name)!!

    /**
     * Launches through the host and rebuilds the screen from the captured intent, so the screen
     * reads the same extras a real start passes.
     */
    private fun open(uri: Uri, mimeType: String): MediaResultActivity {
        MediaResultActivity.launch(host, uri, mimeType)
        val intent = shadowOf(host).nextStartedActivity
        return Robolectric.buildActivity(MediaResultActivity::class.java, intent).setup().get()
    }

    @Test
    fun singleResultShowsSharesAndDeletesTheSavedFile() {
        val uri = save(TestMedia.tone(dir, "song.mp3", 3), "Music/Test")
        val screen = open(uri, "audio/mpeg")
        assertEquals("song.mp3", screen.binding.tvFilename.text.toString())
        // For the tone made with length 3, the info line is expected to end with 00:03; the text
        // doubles as the failure message.
        assertTrue(screen.binding.tvMediaInfo.text.toString(), screen.binding.tvMediaInfo.text.endsWith("00:03"))

        screen.binding.actions.actionDetail.performClick()
        ShadowLooper.idleMainLooper()
        // The detail dialog's message ends with the relative folder and file name,
        // Music/Test/song.mp3.
        val saved = ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text.toString()
        assertTrue(saved, saved.endsWith("Music/Test/song.mp3"))

        screen.binding.actions.actionShare.performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        // The real share intent sits inside the chooser's EXTRA_INTENT and carries the saved uri
        // as EXTRA_STREAM.
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(uri, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        screen.binding.actions.actionDelete.performClick()
        assertTrue(screen.isFinishing)
        // Delete finishes the screen and removes the media store row, so the query finds no rows.
        host.contentResolver.query(uri, null, null, null, null)!!.use { assertEquals(0, it.count) }
    }

    @Test
    fun singleResultOfAVideoShowsItsPictureSize() {
        val uri = save(TestMedia.video(dir), "Movies/Test")
        val screen = open(uri, "video/mp4")
        // The info line for a video made with TestMedia.video's default arguments is expected to
        // start with 160x120.
        assertTrue(screen.binding.tvMediaInfo.text.toString(), screen.binding.tvMediaInfo.text.startsWith("160x120"))
    }

    @Test
    fun multiResultListsItemsAndDeletesOne() {
        val songs = listOf("one.mp3", "two.mp3").map { name ->
            val uri = save(TestMedia.tone(dir, name, 2), "Music/Test")
            MediaStoreItem(uri, MediaStoreInfo(displayName = name, mimeType = "audio/mpeg"))
        }
        MultiMediaResultActivity.start(host, ArrayList(songs))
        val intent = shadowOf(host).nextStartedActivity
        val screen = Robolectric.buildActivity(MultiMediaResultActivity::class.java, intent).setup().get()
        val list = screen.binding.recyclerView
        // Measuring and laying out the list binds its holders; without it
        // findViewHolderForAdapterPosition returns null.
        list.measure(0, 0)
        list.layout(0, 0, 1000, 2000)
        assertEquals(2, list.adapter!!.itemCount)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("one.mp3", row.findViewById<android.widget.TextView>(com.github.garsario.R.id.title).text.toString())

        // The row's menu is the screen's own; its Delete entry goes to the screen's menu handler.
        val menu = androidx.appcompat.widget.PopupMenu(screen, row).apply {
            menuInflater.inflate(com.github.garsario.R.menu.menu_base_multi_result_media, menu)
        }.menu
        // onMenuItemListener is private, so it is reached by reflection and called with the first
        // song and the Delete item from the inflated menu.
        MultiMediaResultActivity::class.java.getDeclaredMethod("onMenuItemListener", MediaStoreItem::class.java,
            android.view.MenuItem::class.java).apply { isAccessible = true }
            .invoke(screen, songs[0], menu.findItem(com.github.garsario.R.id.action_delete))
        // Only the first song is gone: one row stays in the list and one in the media store.
        assertEquals(1, list.adapter!!.itemCount)
        host.contentResolver.query(songs[0].uri, null, null, null, null)!!.use { assertEquals(0, it.count) }
        host.contentResolver.query(songs[1].uri, null, null, null, null)!!.use { assertEquals(1, it.count) }
    }
}
