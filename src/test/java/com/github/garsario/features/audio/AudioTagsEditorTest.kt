/*
 * Runs the tag editor end to end: it loads title and artist from a tagged MP3, takes a cover
 * through the pick and crop results, and saves through a name-and-format dialog. An empty name is
 * refused with a toast. A valid save opens AudioPreviewDialogActivity with the saved "uri", and
 * that file is probed for the new tags and the cover. The test plays the crop step itself by
 * writing a picture to the crop output uri before returning it. Saving twice under one name checks
 * the MP3 and FLAC outputs separately.
 */
package com.github.garsario.features.audio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.core.FileUtils
import com.github.garsario.R
import com.github.lorlezo.AudioPreviewDialogActivity
import com.yalantis.ucrop.UCrop
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.GraphicsMode
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import stubs.media.MediaFramework
import stubs.media.MediaProbe
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import testutil.waitUntil
import java.io.File

@RunWith(RobolectricTestRunner::class)
// The editor shows the cropped cover with ImageView.setImageURI, which needs real image decoding.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AudioTagsEditorTest {
    private val dir = TestMedia.dir()
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun editsTheTagsAndTheCoverThenOpensTheSavedSong() {
        MediaStoreProvider.register()
        MediaFramework.install(app)
        val host = Robolectric.buildActivity(Activity::class.java).setup().get()
        // The extra ffmpeg arguments give the source the title Old and the artist Someone, which
        // the editor must load first.
        val song = TestMedia.tone(dir, "song.mp3", 2, listOf("-metadata", "title=Old", "-metadata", "artist=Someone"))
        AudioTagsEditorActivity.start3(host, FileUtils.saveFileToMediaStore(app.contentResolver, song, "Music/Test", "song.mp3")!!, "Music/Tags")
        val screen = Robolectric.buildActivity(AudioTagsEditorActivity::class.java, shadowOf(host).nextStartedActivity).setup().get()
        val title = screen.findViewById<EditText>(R.id.tv_audio_title)
        val artist = screen.findViewById<EditText>(R.id.tv_audio_artist)
        // Waiting on the title means the artist is read after the same load.
        waitUntil(30) { title.text.toString() == "Old" }
        assertEquals("Someone", artist.text.toString())
        title.setText("New")
        artist.setText("Me")

        // The cover: the picked picture goes through uCrop's square crop, whose output the editor shows.
        screen.findViewById<View>(R.id.iv_pick).performClick()
        // The first result answers the image pick; the editor then starts the uCrop request
        // itself, which the test reads next.
        val pick = shadowOf(screen).nextStartedActivityForResult
        shadowOf(screen).receiveResult(pick.intent, Activity.RESULT_OK, Intent().setData(Uri.fromFile(TestMedia.picture(dir))))
        val crop = shadowOf(screen).nextStartedActivityForResult
        assertEquals(UCrop.REQUEST_CROP, crop.requestCode)
        val cropped = crop.intent.getParcelableExtra<Uri>(UCrop.EXTRA_OUTPUT_URI)!!
        // No crop runs here, so the picture is copied over whatever sits at the output path the
        // editor gave uCrop.
        TestMedia.picture(dir).copyTo(File(cropped.path!!), overwrite = true)
        shadowOf(screen).receiveResult(crop.intent, Activity.RESULT_OK, Intent().putExtra(UCrop.EXTRA_OUTPUT_URI, cropped))
        // Clearing empties the started list, so the later waits see only a preview started by a
        // save.
        shadowOf(screen).clearNextStartedActivities()

        // Opens the save dialog from the title bar action, sets the file name, picks a format
        // button and confirms, then idles the main looper so the posted save work runs.
        fun save(name: String, format: Int = R.id.bt_mp3) {
            screen.findViewById<View>(com.github.daldeno.R.id.btn_action).performClick()
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            dialog.findViewById<EditText>(R.id.et_edit)!!.setText(name)
            dialog.findViewById<View>(format)!!.performClick()
            dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick()
            ShadowLooper.idleMainLooper()
        }
        // An empty name is refused before any save starts, so nothing is launched.
        save("")
        assertEquals(app.getString(R.string.cl_msg_filename_cannot_be_empty), ShadowToast.getTextOfLatestToast())
        save("tagged")
        // Whatever starts now is the preview; the saved file is expected at Music/Tags/tagged.mp3
        // with the edited tags and a cover.
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity() != null }
        val preview = shadowOf(screen).nextStartedActivity
        assertEquals(AudioPreviewDialogActivity::class.java.name, preview.component!!.className)
        val saved = MediaFramework.fileOf(app, preview.getParcelableExtra<Uri>("uri")!!)!!
        assertTrue(saved.path, saved.path.endsWith("Music/Tags/tagged.mp3"))
        val facts = MediaProbe.probe(saved)
        assertEquals("New" to "Me", facts.title to facts.artist)
        assertTrue(facts.hasCover)

        // A FLAC save keeps the cover too: the muxer takes it only as an attached picture.
        save("tagged", R.id.bt_flac)
        waitUntil(60) { shadowOf(screen).peekNextStartedActivity() != null }
        // Same name in FLAC gives tagged.flac in the same folder, checked for the new title and
        // the cover.
        val flac = MediaFramework.fileOf(app, shadowOf(screen).nextStartedActivity.getParcelableExtra<Uri>("uri")!!)!!
        assertTrue(flac.path, flac.path.endsWith("Music/Tags/tagged.flac"))
        assertEquals("New" to true, MediaProbe.probe(flac).let { it.title to it.hasCover })
    }
}
