/*
 * Runs the main screen: a two-page ViewPager2 (home and outputs) switched only from the bottom
 * navigation bar, plus the runtime-permission gate in front of every media action.
 * onMediaActionSelected stores the chosen action and its permission set in pendingAction and
 * pendingPermissions. It then starts the action, shows an explanation dialog, or launches the
 * system request. The permission result either starts pendingAction, explains again, or offers the
 * app settings screen, and returning from settings rechecks the grant before starting. Subclasses
 * can change behaviour through the open hooks for permission policy, rationale, denial, settings
 * and the dialog.
 */
package com.dalravik.audioconverter

import android.annotation.SuppressLint
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.updatePadding
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.lorretec.AndroidUtils
import com.lorretec.ThemeColors
import com.dalravik.audioconverter.action.MediaAction
import com.dalravik.audioconverter.feature.HelpActivity
import com.dalravik.audioconverter.main.ExitDialogHelper
import com.dalravik.audioconverter.main.HomeFragment
import com.dalravik.audioconverter.main.MainPagerAdapter
import com.dalravik.audioconverter.main.OutputsFragment
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.navigation.NavigationBarView
import java.util.Locale
import app.core.AppLogger
import pickerbase.PermissionHelper
import app.restart.ActivityRedirect
import app.util.IntentUtils

open class MainActivity : AppCompatActivity() {
    /**
     * These lazy lookups resolve on first access, so they must not be read before setContentView
     * runs in onCreate.
     */
    val pager by lazy { findViewById<ViewPager2>(R.id.viewPager) }
    val navigationBar by lazy { findViewById<NavigationBarView>(R.id.bottomNav) }
    private val rootView by lazy { findViewById<View>(R.id.layout_root) }
    val titleView by lazy { findViewById<TextView>(R.id.tv_title) }

    /**
     * Registered as a property initializer because result launchers must be registered before the
     * activity starts. The first denied permission decides the outcome. If the system will no
     * longer show a rationale, the prompt is treated as permanently refused and the user is sent
     * towards settings; otherwise the explanation dialog is shown again.
     */
    val permissionLauncher =
        registerForActivityResult(ActivityResultContracts.RequestMultiplePermissions()) { map ->
            if (map.values.isNotEmpty()) for (isGranted in map.values) {
                if (!isGranted) {
                    // permission was not granted...
                    val permissions = pendingPermissions
                    if (permissions != null && !PermissionHelper.shouldShowRationale(this, permissions)) {
                        showPermissionSettingsDialog()
                    } else {
                        requestPendingPermissions()
                    }
                    // Leaving after the first denial ensures that only one dialog appears per
                    // result.
                    return@registerForActivityResult
                }
            }
            // Reached only when no permission in the result was denied.
            startAction(pendingAction)
        }
    /**
     * Shared state between onMediaActionSelected, both launcher callbacks and
     * onReturnedFromSettings; it is overwritten each time a new action is selected.
     */
    var pendingPermissions: Array<String>? = null
    var pendingAction: MediaAction? = null

    /**
     * The result code is ignored; onReturnedFromSettings rechecks the actual grant instead.
     */
    val settingsLauncher =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) {
            onReturnedFromSettings()
        }

    /**
     * Overridable policy hooks; the defaults allow requests and show no extra rationale.
     */
    open fun canRequestPermissions(): Boolean {
        return true
    }

    open fun shouldShowCustomRationale(): Boolean {
        return false
    }

    /**
     * Entry point for a chosen action: it is started at once when already permitted, otherwise the
     * permission flow runs and resumes it later from pendingAction.
     */
    fun onMediaActionSelected(action: MediaAction) {
        if (!canRequestPermissions()) {
            onPermissionsDenied()
            return
        }
        // Stored before any dialog or request so that callbacks running later can resume this
        // action.
        pendingAction = action
        val isAudio = MediaAction.isAudio(action.mediaType)
        val permissions = if (isAudio) PermissionHelper.audioPermissions() else PermissionHelper.videoPermissions()
        AppLogger.debug("permissions: ${permissions.joinToString(", ")}")
        pendingPermissions = permissions
        // Both branches follow the same flow; they differ only in the grant check used and in the
        // dialog icon.
        if (isAudio) {
            if (AndroidUtils.isGranted(this, permissions)) {
                // Start Action
                startAction(action)
                return
            }
            // The dialog's allow button launches the request. Dismissing the dialog leaves the
            // pending state in place without asking.
            if (PermissionHelper.shouldShowRationale(this, permissions)) {
                showPermissionDialog(true, onAgreed = {
                    permissionLauncher.launch(permissions)
                })
                return
            } else if (shouldShowCustomRationale()) {
                showPermissionDialog(true, onAgreed = {
                    permissionLauncher.launch(permissions)
                })
            } else {
                // Open the permission dialog
                permissionLauncher.launch(permissions)
            }
        } else {
            if (PermissionHelper.hasPermissions(this, *permissions)) {
                // Start Action
                startAction(action)
                return
            }
            if (PermissionHelper.shouldShowRationale(this, permissions)) {
                showPermissionDialog(false, onAgreed = {
                    permissionLauncher.launch(permissions)
                })
                return
            } else if (shouldShowCustomRationale()) {
                showPermissionDialog(false, onAgreed = {
                    permissionLauncher.launch(permissions)
                })
            } else {
                // Open the permission dialog
                permissionLauncher.launch(permissions)
            }
        }
    }

    /**
     * A null action does nothing. The maxCount values differ per action and are passed unchanged
     * to the picker helpers.
     */
    fun startAction(action: MediaAction?) {
        if (action == null) return
        when (action) {
            MediaAction.VIDEO_TO_AUDIO ->
                MediaActionHelper.launchPickerAlt(this, action, maxCount = 10)
            MediaAction.VIDEO_TRIM -> MediaActionHelper.launchPickerAlt(this, action)
            MediaAction.AUDIO_TRIM -> MediaActionHelper.launchPicker(this, action)
            MediaAction.FORMAT_CONVERT_AUDIO ->
                MediaActionHelper.launchPicker(this, action, maxCount = 3)
            MediaAction.FORMAT_CONVERT_VIDEO ->
                MediaActionHelper.launchPickerAlt(this, action, maxCount = 3)
            MediaAction.MEDIA_MERGE_AUDIO ->
                MediaActionHelper.launchPicker(this, action, maxCount = 3)
            MediaAction.MEDIA_MERGE_VIDEO ->
                MediaActionHelper.launchPickerAlt(this, action, maxCount = 2)
            MediaAction.MEDIA_SPEED_AUDIO -> MediaActionHelper.launchPickerAlt(this, action)
            MediaAction.MEDIA_SPEED_VIDEO -> MediaActionHelper.launchPickerAlt(this, action)
            MediaAction.MEDIA_COMPRESS_AUDIO -> MediaActionHelper.launchPickerAlt(this, action)
            MediaAction.MEDIA_COMPRESS_VIDEO -> MediaActionHelper.launchPickerAlt(this, action)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Called before super.onCreate so the window draws behind the system bars; the insets
        // listener below then pads the content back in.
        enableEdgeToEdge()
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main_audio)
        // Pads the root by the left, top and right bar insets, with bottom 0 so content runs
        // behind the navigation bar; the insets are returned unconsumed so children still receive
        // them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemInsets = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            val paddingPx = systemInsets.top // in pixel
            v.updatePadding(
                left = systemInsets.left,
                top = paddingPx,
                right = systemInsets.right,
                bottom = 0
            )
            insets
        }
        // Must be assigned before the adapter is set and before onResume reads fragments[1].
        fragments = listOf(HomeFragment(), OutputsFragment())
        pager.isUserInputEnabled = false // Disable swipe
        // With swipe off and a limit of 2, both pages stay created and only the navigation bar
        // changes pages.
        pager.offscreenPageLimit = fragments.size
        pager.adapter = MainPagerAdapter(this, fragments)
        val lang = ThemeColors.getLocale(this) // application language
        // Compares language codes only, so a locale such as en_US yields "en", matches
        // Locale.ENGLISH, and gets the short app name.
        if (Locale.ENGLISH.language == lang.language) {
            titleView.text = getString(R.string.app_name_short)
        } else {
            titleView.text = getString(R.string.app_name)
        }
        setupNavigation()
        setupPager()
        setupClickListeners()
        // After 500 ms, a subclass that forbids permission requests gets onPermissionsDenied once
        // the screen is up.
        pager.postDelayed({
            if (!canRequestPermissions()) {
                onPermissionsDenied()
            }
        }, 500)
    }

    fun setupNavigation() {
        navigationBar.setOnItemSelectedListener { item ->
            when (item.itemId) {
                // Item ids map to page indices 0 and 1 in the same order as the fragments list;
                // returning true marks the item as selected.
                R.id.nav_home -> pager.setCurrentItem(0)
                R.id.nav_export -> pager.setCurrentItem(1)
            }
            true
        }
    }

    fun setupClickListeners() {
        findViewById<View>(R.id.ivSettings).setOnClickListener { openSettings() }
        findViewById<View>(R.id.ivHelp).setOnClickListener {
            startActivity(Intent(this, HelpActivity::class.java))
        }
    }

    fun setupPager() {
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                // Keeps the navigation bar in sync with the pager; it relies on menu item order
                // matching page order.
                navigationBar.menu.getItem(position).isChecked = true
            }
        })
    }

    /**
     * Back is routed to the exit dialog; the default handling that would finish the activity is
     * not called.
     */
    @SuppressLint("MissingSuperCall")
    override fun onBackPressed() {
        ExitDialogHelper(this).showExitDialog()
    }

    lateinit var fragments: List<Fragment>

    open fun openSettings() {
        startActivity(Intent(this, SettingsActivity::class.java))
    }

    override fun onResume() {
        super.onResume()
        // A one-shot flag: it is cleared before the outputs page refreshes, so the refresh happens
        // once per set; the safe cast skips it if page 1 is not an OutputsFragment.
        if (ActivityRedirect.enabled) {
            ActivityRedirect.enabled = false
            (fragments[1] as? OutputsFragment)?.refreshAllPages()
        }
    }

    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        AppLogger.debug("Main onNewIntent called.")
    }

    open fun showPermissionDialog(isAudio: Boolean, onAgreed: () -> Unit) {
        val layoutInflater = LayoutInflater.from(this)
        // Inflated with a null parent because the dialog becomes the view's host.
        val layout = layoutInflater.inflate(R.layout.dialog_permission, null)

        val allowButton = layout.findViewById<MaterialButton>(R.id.btn_allow)
        val desc = layout.findViewById<TextView>(R.id.tv_desc)
        val icon = layout.findViewById<ShapeableImageView>(R.id.icon)
        if (isAudio) {
            icon.setImageResource(R.drawable.rounded_music_note_24)
        } else {
            icon.setImageResource(R.drawable.rounded_movie_24)
        }

        desc.text = getString(
            R.string.cl_format_need_permission_convert_files,
            getString(R.string.app_name)
        )
        // Cancelable, so back or an outside tap closes it without calling onAgreed.
        val dialog = MaterialAlertDialogBuilder(this)
            .setView(layout)
            .setCancelable(true)
            .create()

        // Dismiss and continue once the user allows
        allowButton.setOnClickListener {
            dialog.dismiss()
            onAgreed()
        }
        dialog.show()
    }

    open fun invokeAgreed(onAgreed: () -> Unit) {
        onAgreed()
    }

    open fun onPermissionsDenied() {}

    /**
     * Starts the action only when every pending permission is now granted; otherwise the pending
     * state stays for a later attempt.
     */
    fun onReturnedFromSettings() {
        val p = pendingPermissions
        if (p != null && PermissionHelper.hasPermissions(this, *p)) {
            startAction(pendingAction)
            return
        }
        // Permission denied again.
        AppLogger.debug("onReturnedFromSettings: NOT Granted.")
    }

    fun requestPendingPermissions() {
        val action = pendingAction
        if (action != null) {
            // pendingPermissions is read when allow is tapped, not when the dialog is built.
            showPermissionDialog(MediaAction.isAudio(action.mediaType), onAgreed = {
                val p = pendingPermissions
                if (p != null) permissionLauncher.launch(p)
            })
        } else {
            AppLogger.warn("Last action is empty")
        }
    }

    /**
     * The three rationale lines are joined with newlines. The positive button opens app settings
     * through settingsLauncher so that returning triggers onReturnedFromSettings; cancel only
     * closes the dialog.
     */
    fun showPermissionSettingsDialog() {
        val sb = StringBuilder()
        sb.append(getString(R.string.permission_rationale_ask_again_1)).append('\n')
            .append(getString(R.string.permission_rationale_ask_again_2)).append('\n')
            .append(getString(R.string.permission_rationale_ask_again_3)).append('\n')
        MaterialAlertDialogBuilder(this)
            .setTitle(
                getString(
                    R.string.permission_title_settings_dialog_format,
                    getString(R.string.app_name)
                )
            )
            .setMessage(sb.toString())
            .setPositiveButton(
                getString(
                    R.string.permission_positive_button_settings_dialog
                )
            ) { _, _ ->
                settingsLauncher.launch(IntentUtils.createAppSettingsIntent(packageName))
            }
            .setNegativeButton(getString(R.string.cl_cancel), null)
            .show()
    }
}
