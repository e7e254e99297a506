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
        assertTrue(screen.binding.tvMediaInfo.text.toString(), screen.binding.tvMediaInfo.text.endsWith("00:03"))

        screen.binding.actions.actionDetail.performClick()
        ShadowLooper.idleMainLooper()
        val saved = ShadowDialog.getLatestDialog().findViewById<android.widget.TextView>(android.R.id.message).text.toString()
        assertTrue(saved, saved.endsWith("Music/Test/song.mp3"))

        screen.binding.actions.actionShare.performClick()
        val chooser = shadowOf(screen).nextStartedActivity
        assertEquals(Intent.ACTION_CHOOSER, chooser.action)
        val share = chooser.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(uri, share.getParcelableExtra<Uri>(Intent.EXTRA_STREAM))

        screen.binding.actions.actionDelete.performClick()
        assertTrue(screen.isFinishing)
        host.contentResolver.query(uri, null, null, null, null)!!.use { assertEquals(0, it.count) }
    }

    @Test
    fun singleResultOfAVideoShowsItsPictureSize() {
        val uri = save(TestMedia.video(dir), "Movies/Test")
        val screen = open(uri, "video/mp4")
        assertTrue(screen.binding.tvMediaInfo.text.toString(), screen.binding.tvMediaInfo.text.startsWith("160x120"))
    }
}
