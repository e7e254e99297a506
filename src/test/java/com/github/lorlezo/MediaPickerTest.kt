/*
 * Tests the media selector: listing, folders, selection limits, audio preview, sorting, search and
 * the missing-permission panel. `setUp` registers the stub store and grants video and audio read
 * permission. `videos` seeds three videos in two folders and one song in a third, each with its
 * own modification time, so the orderings are known. `open` starts the selector for a result,
 * builds it and waits until the grid has items. `list`, `row` and `names` lay the grid out by hand
 * so rows can be read and clicked.
 */
package com.github.lorlezo

import android.Manifest
import android.app.Activity
import android.content.ContentValues
import android.net.Uri
import android.provider.MediaStore
import android.provider.Settings
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.RadioButton
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.core.FileUtils
import com.github.lorlezo.sort.SortType
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowMediaPlayer
import org.robolectric.shadows.ShadowToast
import stubs.media.MediaFramework
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import testutil.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
class MediaPickerTest {
    private val dir = TestMedia.dir()
    private val app = RuntimeEnvironment.getApplication()
    private lateinit var host: Activity

    @Before
    fun setUp() {
        MediaStoreProvider.register()
        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)
        host = Robolectric.buildActivity(Activity::class.java).setup().get()
    }

    /** Saves the file into the store's folder, dated [modified] seconds. */
    private fun save(file: File, folder: String, modified: Long): Uri {
        val uri = FileUtils.saveFileToMediaStore(app.contentResolver, file, folder, file.name)!!
        // The modification time is overwritten after the insert so each test controls the date
        // order.
        app.contentResolver.update(uri, ContentValues().apply { put(MediaStore.MediaColumns.DATE_MODIFIED, modified) }, null, null)
        return uri
    }

    private fun open(options: ImageSelector.Options): ActivityController<ImageSelectorActivity> {
        ImageSelector.start(host, options)
        val intent = shadowOf(host).nextStartedActivityForResult.intent
        val controller = Robolectric.buildActivity(ImageSelectorActivity::class.java, intent).setup()
        // The grid is filled after setup returns, so the test polls until the adapter has items.
        waitUntil(20) { list(controller.get()).adapter!!.itemCount > 0 }
        return controller
    }

    /**
     * Defaults to the main grid. Laying it out at 320x2000 gives every row a view holder, because
     * Robolectric runs no layout pass itself.
     */
    private fun list(screen: Activity, id: Int = R.id.recyclerView): RecyclerView = screen.findViewById<RecyclerView>(id).apply {
        measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 320, 2000)
    }

    private fun row(screen: Activity, position: Int): View = list(screen).findViewHolderForAdapterPosition(position)!!.itemView

    private fun names(screen: Activity): List<String> = (0 until list(screen).adapter!!.itemCount)
        .map { row(screen, it).findViewById<TextView>(R.id.tv_name).text.toString() }

    private fun videos() {
        // Times: song 4000, beach 3000, cat 2000, alps 1000. Newest first, the videos read beach,
        // cat, alps.
        save(TestMedia.video(dir, "beach.mp4", 1), "Movies/Trips", 3000)
        save(TestMedia.video(dir, "alps.mp4", 1), "Movies/Trips", 1000)
        save(TestMedia.video(dir, "cat.mp4", 1), "Movies/Pets", 2000)
        save(TestMedia.tone(dir, "song.mp3", 1), "Music/Songs", 4000)
    }

    @Test
    fun videoPickerListsFoldersAndReturnsTwoPickedVideos() {
        videos()
        val screen = open(ImageSelector.Options().onlyVideos().maxCount(2)).get()
        assertEquals(listOf("beach.mp4", "cat.mp4", "alps.mp4"), names(screen))

        // The folder panel: all videos, then each folder; Pets narrows the grid to its one video.
        screen.findViewById<View>(R.id.title).performClick()
        fun folder(position: Int) = list(screen, R.id.recyclerViewFolder).findViewHolderForAdapterPosition(position)!!.itemView
        // Three entries: the all-videos entry plus Trips and Pets. The Songs folder holds no video
        // and is not listed.
        assertEquals(3, list(screen, R.id.recyclerViewFolder).adapter!!.itemCount)
        (0 until 3).map { folder(it) }.first { it.findViewById<TextView>(R.id.title).text == "Pets" }.performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(listOf("cat.mp4"), names(screen))
        // Entry 0, all videos, restores the full grid before picking.
        folder(0).performClick()
        ShadowLooper.idleMainLooper()

        row(screen, 0).performClick()
        row(screen, 1).performClick()
        row(screen, 2).performClick()
        // With a limit of 2, the third pick is refused with a toast, and the button still counts
        // two.
        assertEquals(app.getString(R.string.cl_select_too_many_files_tips, 2), ShadowToast.getTextOfLatestToast())
        val done = screen.findViewById<android.view.ViewGroup>(R.id.bottom_action_container).getChildAt(0) as Button
        assertEquals("Next(2)", done.text.toString())
        done.performClick()

        assertTrue(screen.isFinishing)
        assertEquals(Activity.RESULT_OK, shadowOf(screen).resultCode)
        val picked = ImageSelector.getSelectedItems(shadowOf(screen).resultIntent)
        // The result keeps the rows in the order they were picked.
        assertEquals(listOf("beach.mp4", "cat.mp4"), picked.map { it.displayName })
    }

    @Test
    fun audioPickerListsSongsAndPlaysAPreview() {
        videos()
        // The media stubs are installed only here, where the audio preview needs to play.
        MediaFramework.install(app)
        // Main mode lists only the song, not the three videos.
        val screen = open(ImageSelector.Options().mainMode()).get()
        assertEquals(listOf("song.mp3"), names(screen))

        row(screen, 0).findViewById<View>(R.id.iv_play).performClick()
        val intent = shadowOf(screen).nextStartedActivity
        val preview = Robolectric.buildActivity(AudioPreviewDialogActivity::class.java, intent).setup().get()
        waitUntil(20) { preview.findViewById<View>(R.id.content_layout).visibility == View.VISIBLE }
        assertEquals("song.mp3", preview.findViewById<TextView>(R.id.name).text.toString())
        val playerField = AudioPreviewDialogActivity::class.java.getDeclaredField("mediaPlayer").apply { isAccessible = true }
        val player = playerField.get(preview) as android.media.MediaPlayer
        assertTrue(player.isPlaying)
        // Leaving a preview that is still preparing makes no call that the player's state forbids.
        ShadowMediaPlayer.setMediaInfoProvider { ShadowMediaPlayer.MediaInfo(3000, 1000) }
        val leaving = Robolectric.buildActivity(AudioPreviewDialogActivity::class.java, intent).setup()
        // `ASSERT` makes any call the player's state forbids throw, which would fail the test.
        shadowOf(playerField.get(leaving.get()) as android.media.MediaPlayer).setInvalidStateBehavior(ShadowMediaPlayer.InvalidStateBehavior.ASSERT)
        leaving.pause().stop().destroy()

        // A single pick returns that song at once.
        row(screen, 0).performClick()
        assertEquals(listOf("song.mp3"), ImageSelector.getSelectedItems(shadowOf(screen).resultIntent).map { it.displayName })
    }

    @Test
    fun sortsByNameAndDateAndFiltersByName() {
        videos()
        val screen = open(ImageSelector.Options().onlyVideos().maxCount(3)).get()

        fun sortBy(type: SortType) {
            screen.findViewById<View>(R.id.sort_layout).performClick()
            ShadowLooper.idleMainLooper()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            val group = dialog.findViewById<View>(android.R.id.content)!!.let { root ->
                generateSequence(listOf<View>(root)) { level -> level.flatMap { v -> (v as? android.view.ViewGroup)?.let { g -> (0 until g.childCount).map(g::getChildAt) } ?: emptyList() }.ifEmpty { null } }
                    .flatten().filterIsInstance<RadioButton>()
            }
            // Each radio button is tagged with its `SortType`, so the wanted one is found by tag.
            group.first { it.tag == type }.isChecked = true
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        sortBy(SortType.NAME_A_Z)
        assertEquals(listOf("alps.mp4", "beach.mp4", "cat.mp4"), names(screen))
        sortBy(SortType.DATE_ASC)
        // Oldest first by the seeded times: alps 1000, cat 2000, beach 3000.
        assertEquals(listOf("alps.mp4", "cat.mp4", "beach.mp4"), names(screen))

        screen.findViewById<View>(R.id.iv_search).performClick()
        // Only "cat.mp4" contains "at", so the upper-case query shows that matching ignores case.
        screen.findViewById<EditText>(R.id.et_search).setText("AT")
        assertEquals(listOf("cat.mp4"), names(screen))
        screen.findViewById<EditText>(R.id.et_search).setText("be")
        assertEquals(listOf("beach.mp4"), names(screen))
    }

    @Test
    fun withoutPermissionThePanelLeadsToTheAppSettings() {
        videos()
        // Only video permission is withdrawn, and that is enough for the video-only selector to
        // show the panel.
        shadowOf(app).denyPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        ImageSelector.start(host, ImageSelector.Options().onlyVideos())
        val controller = Robolectric.buildActivity(ImageSelectorActivity::class.java, shadowOf(host).nextStartedActivityForResult.intent).setup()
        val screen = controller.get()
        val panel = screen.findViewById<View>(R.id.permission_layout)
        assertEquals(View.VISIBLE, panel.visibility)

        screen.findViewById<View>(R.id.bt_settings).performClick()
        val settings = shadowOf(screen).nextStartedActivityForResult.intent
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.action)
        // The settings intent opens this app's details page through a "package:" URI.
        assertEquals("package:" + app.packageName, settings.dataString)

        shadowOf(app).grantPermissions(Manifest.permission.READ_MEDIA_VIDEO)
        // Pausing and resuming makes the screen check the permission again, so the panel hides
        // after the grant.
        controller.pause().resume()
        assertEquals(View.GONE, panel.visibility)
    }
}
