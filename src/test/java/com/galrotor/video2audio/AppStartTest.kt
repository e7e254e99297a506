/*
 * Drives the launcher activity and the screens it opens under Robolectric. It covers the
 * first-start consent and permission flow, the home actions through the media picker, the outputs
 * list and its row menu, and settings, help and exit. setUp installs the stub media store and
 * media framework so test files saved with save appear as media rows. launch starts the app as the
 * launcher does and idles the main looper. home grants consent and permissions before launching.
 * pick follows a home item through the picker to the screen the picker finally starts.
 */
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
import app.core.FormatUtils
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
    /**
     * The read permissions that home grants and the first test grants before its last start.
     */
    private val permissions = arrayOf(Manifest.permission.READ_MEDIA_VIDEO, Manifest.permission.READ_MEDIA_AUDIO)

    @Before
    fun setUp() {
        MediaStoreProvider.register()
        MediaFramework.install(app)
    }

    /** Starts the app as the device's launcher does: the launcher intent, resolved by the package manager. */
    private fun launch(): MainCNActivity {
        val intent = Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.packageName)
        // Resolving through the package manager makes the test depend on the manifest declaring a
        // launcher activity; its component is then set on the intent.
        val info = app.packageManager.resolveActivity(intent, 0)!!.activityInfo
        intent.setClassName(info.packageName, info.name)
        // setup runs create, start and resume; visible attaches the window so views report being
        // shown.
        val screen = Robolectric.buildActivity(MainCNActivity::class.java, intent).setup().visible().get()
        // Advances main-looper time by 600 ms so work posted with short delays at start-up runs
        // before the test looks at the screen.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        return screen
    }

    /**
     * The most recently created dialog, which the tests read as the one currently in front.
     */
    private fun dialog(): AlertDialog = ShadowDialog.getLatestDialog() as AlertDialog

    /**
     * Measures exactly 320×2000 and lays out, because a RecyclerView binds no rows until laid out
     * and findViewHolderForAdapterPosition would return null.
     */
    private fun list(view: RecyclerView): RecyclerView = view.apply {
        measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY))
        layout(0, 0, 320, 2000)
    }

    @Test
    fun firstStartAsksForConsentBeforeAnyPermission() {
        val first = launch()
        // With no consent given yet, the first start shows the consent dialog and requests no
        // permission.
        assertTrue(dialog().isShowing)
        assertTrue(dialog().findViewById<TextView>(R.id.tv_content)!!.text.contains("《Privacy policy》"))
        assertNull(shadowOf(first).lastRequestedPermission)
        dialog().findViewById<View>(R.id.btn_cancel)!!.performClick()
        // Cancelling consent finishes the activity.
        assertTrue(first.isFinishing)

        val second = launch()
        // The second start shows the dialog again; this time the user agrees.
        dialog().findViewById<View>(R.id.btn_agree)!!.performClick()
        assertTrue(ConsentManager.getForm().isRequired(app))
        second.findViewById<View>(R.id.layout_video_to_audio).performClick()
        // The positive button of the dialog shown before the permission request.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(shadowOf(second).lastRequestedPermission.requestedPermissions.contains(Manifest.permission.READ_MEDIA_VIDEO))
        // Refused for good (the system would not ask again): the app offers its settings page.
        val request = shadowOf(second).lastRequestedPermission
        // Every requested permission is answered as denied.
        second.onRequestPermissionsResult(request.requestCode, request.requestedPermissions,
            IntArray(request.requestedPermissions.size) { android.content.pm.PackageManager.PERMISSION_DENIED })
        ShadowLooper.idleMainLooper()
        // Confirming the next dialog must open the system's app-details settings page.
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(android.provider.Settings.ACTION_APPLICATION_DETAILS_SETTINGS, shadowOf(second).nextStartedActivity.action)

        shadowOf(app).grantPermissions(*permissions)
        val home = launch()
        // With permissions granted, the third start leaves no dialog showing.
        assertFalse(dialog().isShowing)
        listOf(R.id.layout_video_to_audio, R.id.item_trim_video, R.id.item_trim_audio).forEach { assertTrue(home.findViewById<View>(it).isShown) }
        // The home grid holds four items.
        assertEquals(4, list(home.findViewById(R.id.recyclerView)).adapter!!.itemCount)
    }

    /**
     * Copies the file into the stub media store under the folder and its own name; the !! fails if
     * no uri is returned.
     */
    private fun save(file: java.io.File, folder: String): Uri = FileUtils.saveFileToMediaStore(app.contentResolver, file, folder, file.name)!!

    /** Consent given and permissions granted: the home screen of a later start. */
    private fun home(): MainCNActivity {
        // Consent and permissions come first so the home screen opens with no dialog in the way.
        ConsentManager.grantConsent(app)
        shadowOf(app).grantPermissions(*permissions)
        return launch()
    }

    /** Taps a home item, opens the picker it starts, picks the first [count] rows, and returns what the picker started. */
    private fun pick(screen: MainCNActivity, item: View, count: Int): Intent {
        item.performClick()
        // Builds the picker from the intent the home item started, taking that intent off the
        // queue.
        val picker = Robolectric.buildActivity(MediaPickerActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        val rows = list(picker.findViewById(com.github.lorlezo.R.id.recyclerView))
        // The picker loads its rows from the media store asynchronously, so the test waits until
        // at least count rows exist.
        waitUntil(20) { list(rows).adapter!!.itemCount >= count }
        repeat(count) { rows.findViewHolderForAdapterPosition(it)!!.itemView.performClick() }
        // A one-pick picker starts the screen at the tap; a several-pick one at its Next button.
        if (shadowOf(picker).peekNextStartedActivity() == null) {
            (picker.findViewById<android.view.ViewGroup>(com.github.lorlezo.R.id.bottom_action_container).getChildAt(0) as Button).performClick()
        }
        // nextStartedActivity removes the intent from the shadow's queue, so each later pick reads
        // only what its own taps started.
        return shadowOf(picker).nextStartedActivity
    }

    @Test
    fun eachHomeActionOpensItsScreenAfterThePicker() {
        // Two videos and two tones, so the two-pick pickers have enough rows of each kind.
        save(TestMedia.video(dir, "one.mp4", 1), "Movies/Test")
        save(TestMedia.video(dir, "two.mp4", 1), "Movies/Test")
        save(TestMedia.tone(dir, "a.mp3", 1), "Music/Test")
        save(TestMedia.tone(dir, "b.mp3", 1), "Music/Test")
        val screen = home()
        val toAudio = screen.findViewById<View>(R.id.layout_video_to_audio)
        assertEquals(VideoToAudioActivity::class.java.name, pick(screen, toAudio, 1).component!!.className)
        // The same home item opens the single-file screen after one pick and the multi-file screen
        // after two.
        assertEquals(MultiVideoToAudioActivity::class.java.name, pick(screen, toAudio, 2).component!!.className)
        assertEquals(VideoTrimActivity::class.java.name, pick(screen, screen.findViewById(R.id.item_trim_video), 1).component!!.className)
        assertEquals(AudioTrimActivity::class.java.name, pick(screen, screen.findViewById(R.id.item_trim_audio), 1).component!!.className)
        val grid = list(screen.findViewById(R.id.recyclerView))
        // The grid's screens in adapter order: two format-conversion entries, then video merge,
        // then audio merge.
        val expected = listOf(MediaFormatConvertActivity::class.java, MediaFormatConvertActivity::class.java, VideosMergeFlexActivity::class.java, AudioMergeActivity::class.java)
        expected.forEachIndexed { position, screenClass ->
            assertEquals(screenClass.name, pick(screen, grid.findViewHolderForAdapterPosition(position)!!.itemView, 2).component!!.className)
        }
    }

    @Test
    fun outputsListTheSavedFileAndItsMenuWorks() {
        // Saved into the folder the trim output tab lists, so one row shows up there.
        save(TestMedia.video(dir, "cut.mp4", 1), tracking.EventTracker.getTrimOutputDir())
        val screen = home()
        screen.findViewById<com.google.android.material.navigation.NavigationBarView>(R.id.bottomNav).selectedItemId = R.id.nav_export
        ShadowLooper.idleMainLooper()
        val tabs = screen.findViewById<com.google.android.material.tabs.TabLayout>(R.id.tab_layout)
        // The outputs page has seven tabs; tab 1 holds the saved file.
        assertEquals(7, tabs.tabCount)
        tabs.getTabAt(1)!!.select()
        ShadowLooper.idleMainLooper()
        // The page is the resumed child fragment with a list, since the second top-level fragment
        // can hold other pages that are not showing.
        val page = screen.supportFragmentManager.fragments[1].childFragmentManager.fragments
            .first { it.isResumed && it.view?.findViewById<View>(R.id.recycler_view) != null }
        val rows = list(page.requireView().findViewById(R.id.recycler_view))
        assertEquals(1, rows.adapter!!.itemCount)
        fun row() = rows.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("cut.mp4", row().findViewById<TextView>(R.id.title).text.toString())
        val desc = row().findViewById<TextView>(R.id.desc).text.toString()
        // The row's description starts with today's date, as the file was saved during the test.
        assertTrue(desc, desc.startsWith(FormatUtils.formatDate(app, System.currentTimeMillis())))

        // The row's menu, in its order: open, share, delete, details.
        fun menu(position: Int) {
            row().findViewById<View>(R.id.moreBtn).performClick()
            ShadowLooper.idleMainLooper()
            // The popup's content is either the ListView itself or a container with the ListView
            // as its first child.
            val items = shadowOf(app).latestPopupWindow.contentView.let { it as? android.widget.ListView ?: (it as android.view.ViewGroup).getChildAt(0) as android.widget.ListView }
            items.performItemClick(null, position, items.adapter.getItemId(position))
            ShadowLooper.idleMainLooper()
        }
        menu(1)
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(screen).nextStartedActivity.action)
        // Item 3 opens details as a dialog fragment tagged media_detail.
        menu(3)
        val details = page.childFragmentManager.findFragmentByTag("media_detail") as androidx.fragment.app.DialogFragment
        val rowsShown = details.dialog!!.findViewById<android.view.ViewGroup>(R.id.file_detail_container)
        // The detail rows fill in asynchronously, so the test waits for the first one.
        waitUntil(10) { rowsShown.childCount > 0 }
        val texts = ArrayList<View>().also { rowsShown.findViewsWithText(it, "cut.mp4", View.FIND_VIEWS_WITH_TEXT) }
        // One detail text ends with the file's path suffix /cut.mp4.
        assertTrue(texts.any { (it as TextView).text.endsWith("/cut.mp4") })
        row().performClick()
        assertEquals(com.github.garsario.features.video.preview.VideoPlayerActivity::class.java.name, shadowOf(screen).nextStartedActivity.component!!.className)
        // Delete runs last because row() needs the row; afterwards the list is empty.
        menu(2)
        assertEquals(0, list(rows).adapter!!.itemCount)
    }

    @Test
    fun settingsHelpAndExitDoWhatTheirCodeSays() {
        val screen = home()
        screen.findViewById<View>(R.id.ivSettings).performClick()
        val settings = Robolectric.buildActivity(SettingsCNActivity::class.java, shadowOf(screen).nextStartedActivity).setup().get()
        fun item(id: Int): View = settings.findViewById(id)
        // The version item's description ends with a closing parenthesis.
        assertTrue(item(R.id.itemVersion).findViewById<TextView>(com.github.daldeno.R.id.tvDesc).text.endsWith(")"))
        item(R.id.itemShare).performClick()
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(settings).nextStartedActivity.action)
        // Each link item must open WebActivity with its expected address in the _url extra.
        mapOf(R.id.itemFeedback to "https://jsj.top/f/FORM_ID", R.id.itemUserAgreement to "https://www.app-studio.example/vtm/agreement",
            R.id.itemPrivacyPolicy to "https://www.app-studio.example/vtm/privacy").forEach { (id, url) ->
            item(id).performClick()
            val web = shadowOf(settings).nextStartedActivity
            assertEquals(com.github.daldeno.WebActivity::class.java.name to url, web.component!!.className to web.getStringExtra("_url"))
        }

        // The other flavour's settings: feedback goes by mail, the privacy policy is the page in the assets.
        val base = Robolectric.buildActivity(com.dalravik.audioconverter.SettingsActivity::class.java).setup().get()
        base.findViewById<View>(R.id.itemPrivacy).performClick()
        val privacy = Robolectric.buildActivity(com.github.garsario.common.WebContainerActivity::class.java, shadowOf(base).nextStartedActivity).setup().get()
        assertEquals("file:///android_asset/privacy_policy.html", shadowOf(privacy.webView).lastLoadedUrl)
        base.findViewById<View>(R.id.itemFeedback).performClick()
        val feedback = Robolectric.buildActivity(com.github.daldeno.grow.FeedbackActivity::class.java, shadowOf(base).nextStartedActivity).setup().get()
        feedback.findViewById<TextView>(R.id.etFeedback).text = "It works"
        feedback.findViewById<View>(R.id.bt_submit).performClick()
        // Submitting starts a chooser whose wrapped intent is the mail itself; the test checks its
        // SENDTO action and mailto data.
        val mail = shadowOf(feedback).nextStartedActivity.getParcelableExtra<Intent>(Intent.EXTRA_INTENT)!!
        assertEquals(Intent.ACTION_SENDTO to "mailto:feedback@example.com", mail.action to mail.dataString)

        screen.findViewById<View>(R.id.ivHelp).performClick()
        val help = Robolectric.buildActivity(com.dalravik.audioconverter.feature.HelpActivity::class.java, shadowOf(screen).nextStartedActivity).setup().visible().get()
        // The expandable card is the parent of the title row; tapping the title must show its
        // content.
        val card = help.findViewById<View>(R.id.title_layout).parent as com.dalravik.audioconverter.feature.qa.ExpandableLayout
        card.findViewById<View>(R.id.title_layout).performClick()
        ShadowLooper.idleMainLooper()
        assertEquals(View.VISIBLE, card.findViewById<View>(R.id.content_container).visibility)

        // Back on home shows an exit confirmation, and confirming finishes the activity.
        @Suppress("DEPRECATION") screen.onBackPressed()
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick()
        ShadowLooper.idleMainLooper()
        assertTrue(screen.isFinishing)
    }
}
