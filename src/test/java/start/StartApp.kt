/*
 * Registers the media stubs before it saves three ffmpeg-made files into media store folders. It
 * then finds the launcher activity by resolving a MAIN plus LAUNCHER intent inside the app's own
 * package instead of naming a class. After building the activity it advances the main looper
 * through 600 ms of Robolectric's clock so posted work runs. It then captures the activity window
 * and, separately, the latest dialog if that dialog still shows.
 */
package start

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.core.FileUtils
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import org.robolectric.shadows.ShadowDialog
import stubs.media.MediaFramework
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import tracking.EventTracker
import java.io.File
import java.time.Duration

/**
 * The README's start command: starts the app from its manifest as the device's launcher does, with
 * a few generated media files in the media store, draws what shows into target/start*.png and
 * prints the texts on screen. It asserts nothing; the normal test run leaves it out.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class StartApp {
    @Test
    fun start() {
        val app = RuntimeEnvironment.getApplication()
        MediaStoreProvider.register()
        MediaFramework.install(app)
        val dir = TestMedia.dir()
        // The numbers are lengths in seconds; voice.mp3 goes to whatever folder
        // EventTracker.getAudioOutputFolder returns, while the other two go to fixed folders.
        for ((file, folder) in listOf(TestMedia.video(dir, "holiday.mp4", 2) to "Movies/Camera",
            TestMedia.tone(dir, "song.mp3", 2) to "Music/Songs", TestMedia.tone(dir, "voice.mp3", 1) to EventTracker.getAudioOutputFolder())) {
            FileUtils.saveFileToMediaStore(app.contentResolver, file, folder, file.name)
        }
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // The !! ends the run with a NullPointerException when the manifest declares no MAIN plus
        // LAUNCHER activity in this package.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        // Setting the class makes the intent explicit, so buildActivity gets the same component
        // intent that a launcher would send.
        intent.setClassName(info.packageName, info.name)
        @Suppress("UNCHECKED_CAST")
        val activity = Robolectric.buildActivity(Class.forName(info.name) as Class<android.app.Activity>, intent).setup().visible().get()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        println("Started ${info.name}")
        show(activity.window.decorView, "start")
        // A dialog draws in its own window, so it needs its own capture; only the most recent
        // dialog is taken, and only while it is showing.
        ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.let { show(it.window!!.decorView, "start-dialog") }
    }

    private fun show(root: View, name: String) {
        // coerceAtLeast(1) stops createBitmap from throwing on a view with zero width or height;
        // such a view then gives a 1x1 picture.
        val bitmap = Bitmap.createBitmap(root.width.coerceAtLeast(1), root.height.coerceAtLeast(1), Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        // The relative path resolves against the working directory; if no target folder exists
        // there, outputStream throws FileNotFoundException.
        val file = File("target/$name.png")
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Wrote ${file.absolutePath}; texts on it:")
        texts(root).forEach { println("  $it") }
    }

    private fun texts(view: View): List<String> = when {
        // isShown is also false when any ancestor is hidden, so a hidden view drops its whole
        // subtree; children are visited in order and blank texts are skipped.
        !view.isShown -> emptyList()
        view is TextView -> listOfNotNull(view.text?.toString()?.takeIf { it.isNotBlank() })
        view is ViewGroup -> (0 until view.childCount).flatMap { texts(view.getChildAt(it)) }
        else -> emptyList()
    }
}
