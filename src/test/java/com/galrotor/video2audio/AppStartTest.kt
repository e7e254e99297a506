package com.galrotor.video2audio

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.Button
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.core.FileUtils
import com.dalravik.audioconverter.feature.AudioTrimActivity
import com.dalravik.audioconverter.feature.MediaFormatConvertActivity
import com.dalravik.audioconverter.feature.VideoTrimActivity
import com.dalravik.audioconverter.picker.MediaPickerActivity
import com.github.garsario.audio.MultiVideoToAudioActivity
import com.github.garsario.audio.VideoToAudioActivity
import com.github.garsario.features.audio.merge.AudioMergeActivity
import com.github.garsario.features.video.VideosMergeFlexActivity
import consent.ConsentManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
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
import stubs.media.MediaStoreProvider
import testutil.TestMedia
import testutil.waitUntil
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppStartTest {
    private val dir = TestMedia.dir()
    private val app = RuntimeEnvironment.getApplication()
    private val permissions = arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)

    @Before
    fun setUp() {
        MediaStoreProvider.register()
        MediaFramework.install(app)
    }

    /** Starts the app as the device's launcher does: the launcher intent, resolved by the package manager. */
    private fun launch(): MainCNActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        intent.setClassName(info.packageName, info.name)
        val screen = Robolectric.buildActivity(MainCNActivity::class.java, intent).setup().visible().get()
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return screen
    }

    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    private fun list(view: RecyclerView): RecyclerView = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 320, 2000)
    }

    @Test
    fun firstStartAsksForConsentBeforeAnyPermission() {
        val first = launch()
        assertTrue(dialog().isShowing)
        assertTrue(dialog().findViewById<TextView>(R.id.tv_content)!!.text.contains("《Privacy policy》"))
        assertNull(shadowOf(first).lastRequestedPermission)
        dialog().findViewById<View>(R.id.btn_cancel)!!.performClick()
        assertTrue(first.isFinishing)

        val second = launch()
        dialog().findViewById<View>(R.id.btn_agree)!!.performClick()
        assertTrue(ConsentManager.getForm().isRequired(app))
        second.findViewById<View>(R.id.layout_video_to_audio).performClick()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(second).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_MEDIA_VIDEO))

        shadowOf(app).grantPermissions(*permissions)
        val home = launch()
        assertFalse(dialog().isShowing)
        listOf(R.id.layout_video_to_audio, R.id.item_trim_video, R.id.item_trim_audio).forEach { assertTrue(home.findViewById<View>(it).isShown) }
        assertEquals(4, list(home.findViewById(R.id.recyclerView)).adapter!!.itemCount)
    }
}
