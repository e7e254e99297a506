/*
 * Shows saved output media in one tab per output folder, but only after the required permissions
 * are granted. Until then, a placeholder with a request button is shown instead.
 * updatePermissionState switches between the two states and, when permitted, reloads media and
 * rebuilds the tabs and pager. A popup of chips mirrors the tabs for quick jumping, and
 * refreshAllPages reloads media off the main thread.
 */
package com.dalravik.audioconverter.main

import android.os.Bundle
import android.view.ContextThemeWrapper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.FrameLayout
import android.widget.PopupWindow
import androidx.activity.result.contract.ActivityResultContracts
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import app.core.AppLogger
import app.crash.ExceptionRecorderHolder
import app.outputmedia.MediaRepository
import app.outputmedia.OutputTabItem
import com.lorretec.AndroidUtils
import com.dalravik.audioconverter.MainActivity
import com.dalravik.audioconverter.R
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup
import com.google.android.material.tabs.TabLayout
import com.google.android.material.tabs.TabLayoutMediator
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tracking.EventTracker
import pickerbase.PermissionHelper

class OutputsFragment : Fragment() {

    private lateinit var tabLayout: TabLayout
    private lateinit var viewPager: ViewPager2
    private lateinit var noPermissionView: View
    private lateinit var requestBtn: Button
    private lateinit var layoutTabMenu: FrameLayout

    /**
     * This stays null until permissions are granted and setupPages runs, so the null-safe call in
     * refreshAllPages does nothing before then.
     */
    private var pagerAdapter: OutputMediaPagerAdapter? = null
    /**
     * The pager adapter, the tab label callback and the chip popup all share this list, so a
     * chip's index equals its pager position.
     */
    private var tabs: List<OutputTabItem> = emptyList()

    /**
     * This is non-null only while a popup is open, and its dismiss listener resets it. showTabMenu
     * uses that to decide whether to open or close.
     */
    private var tabMenuPopup: PopupWindow? = null

    /**
     * Registered as a property initializer, because the Activity Result API requires registration
     * before the fragment is started.
     */
    private val permissionLauncher =
        registerForActivityResult(
            ActivityResultContracts.RequestMultiplePermissions()
        ) { grantedMap ->
            grantedMap.forEach { (permission, granted) ->
                if (granted) {
                    AppLogger.debug("Permissions: $permission granted")
                } else {
                    AppLogger.debug("Permissions: $permission denied")
                }
            }

            // State is re-checked whatever the individual results were, so the UI follows
            // hasPermissions rather than this map.
            updatePermissionState()
        }

    /**
     * Acts as a toggle: a second tap on the menu closes an open popup instead of stacking another.
     */
    private fun showTabMenu() {
        if (tabMenuPopup?.isShowing == true) {
            tabMenuPopup?.dismiss()
            return
        }

        try {
            val themedContext = ContextThemeWrapper(requireContext(), R.style.AudioAppTheme)
            val inflater = LayoutInflater.from(themedContext)
            val view = inflater.inflate(R.layout.popup_tab_menu, null)

            val chipGroup = view.findViewById<ChipGroup>(R.id.chip_group)

            val currentPosition = tabLayout.selectedTabPosition

            tabs.forEachIndexed { index, tabItem ->
                val chipInflater = LayoutInflater.from(themedContext)
                val chip = chipInflater.inflate(R.layout.item_tablayout_chip, chipGroup, false) as Chip
                chip.text = tabItem.label
                chip.isChecked = (index == currentPosition)

                chip.setOnClickListener {
                    tabLayout.getTabAt(index)?.select()
                    viewPager.setCurrentItem(index)
                    tabMenuPopup?.dismiss()
                }
                chipGroup.addView(chip)
            }

            tabMenuPopup = PopupWindow(
                view,
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            ).apply {
                isOutsideTouchable = true
                isFocusable = true
                setBackgroundDrawable(null)
                // Clearing the reference on any dismissal, including outside taps, lets the next
                // menu tap build a fresh popup.
                setOnDismissListener { tabMenuPopup = null }
            }

            tabMenuPopup?.showAsDropDown(tabLayout, 0, 0)
        } catch (e: Exception) {
            AppLogger.error("showTabMenuPopup error: ${e.message}")
            ExceptionRecorderHolder.exceptionRecorder.record(e)
        }
    }

    private fun showContentViews() {
        noPermissionView.visibility = View.GONE
        tabLayout.visibility = View.VISIBLE
        viewPager.visibility = View.VISIBLE
        layoutTabMenu.visibility = View.VISIBLE
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = inflater.inflate(R.layout.fragment_media_saved, container, false)

    override fun onResume() {
        super.onResume()
        // This re-checks only while the placeholder is shown, so permissions granted in system
        // settings take effect on return. Pages that already exist are not rebuilt.
        if (noPermissionView.visibility == View.VISIBLE) {
            updatePermissionState()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        tabLayout = view.findViewById(R.id.tab_layout)
        viewPager = view.findViewById(R.id.view_pager)
        noPermissionView = view.findViewById(R.id.no_permission_view)
        requestBtn = view.findViewById(R.id.btn_request_permission)
        layoutTabMenu = view.findViewById(R.id.layout_tab_menu)

        requestBtn.setOnClickListener { requestPermissions() }
        layoutTabMenu.setOnClickListener { showTabMenu() }

        updatePermissionState()
    }

    private fun updatePermissionState() {
        // Each call with permissions granted loads media on the calling thread and replaces the
        // tabs and pager adapter, so repeated calls rebuild the pages.
        if (hasPermissions()) {
            showContentViews()
            MediaRepository.loadMedia(requireContext())
            setupPages()
        } else {
            showNoPermissionView()
        }
    }

    private fun hasPermissions(): Boolean {
        return AndroidUtils.hasPermissions(
            requireContext(),
            PermissionHelper.requiredPermissions()
        )
    }

    fun refreshAllPages() {
        // Work is skipped when the fragment is not attached, since requireContext would throw.
        if (isAdded) {
            lifecycleScope.launch(Dispatchers.Main) {
                // Media loading runs on the IO dispatcher, and the adapter refresh resumes on Main
                // after it finishes.
                withContext(Dispatchers.IO) {
                    MediaRepository.loadMedia(requireContext())
                }
                pagerAdapter?.refreshFragments()
            }
        }
    }

    private fun requestPermissions() {
        // Without a MainActivity host there is no permission flow, so the request is dropped.
        val mainActivity = activity as? MainActivity ?: return
        val shouldAgree = mainActivity.shouldShowCustomRationale()
        // When a custom rationale is required but requests are no longer allowed, the activity's
        // denied handling runs instead of the system prompt.
        if (shouldAgree && !mainActivity.canRequestPermissions()) {
            mainActivity.onPermissionsDenied()
            return
        }

        val permissions = PermissionHelper.requiredPermissions()
        // Only permissions not yet granted are requested. For example, if two of three are
        // granted, the launcher receives a one-element array.
        val needRequestPermissions = permissions
            .filter { permission ->
                !AndroidUtils.isGranted(
                    requireContext(),
                    permission
                )
            }
            .toTypedArray()

        if (needRequestPermissions.isNotEmpty()) {
            if (shouldAgree) {
                // When a rationale is required, the launch is deferred into the callback passed to
                // invokeAgreed.
                mainActivity.invokeAgreed {
                    permissionLauncher.launch(needRequestPermissions)
                }
            } else {
                permissionLauncher.launch(needRequestPermissions)
            }
        } else {
            updatePermissionState()
        }
    }

    private fun setupPages() {
        val folderNames = EventTracker.folderNames()
        // Tab order fixes pager positions, and each item pairs an output folder name with a
        // display label.
        tabs = listOf(
            OutputTabItem(folderNames.videoToAudioFolder(), getString(R.string.cl_video_to_audio)),
            OutputTabItem(folderNames.trimVideoFolder(), getString(R.string.title_trim_video)),
            OutputTabItem(folderNames.trimAudioFolder(), getString(R.string.title_trim_audio)),
            OutputTabItem(
                folderNames.convertVideoFolder(),
                getString(R.string.title_format_convert_video)
            ),
            OutputTabItem(
                folderNames.convertAudioFolder(),
                getString(R.string.title_format_convert_audio)
            ),
            OutputTabItem(folderNames.mergeVideoFolder(), getString(R.string.title_merge_video)),
            OutputTabItem(folderNames.mergeAudioFolder(), getString(R.string.title_merge_audio)),
        )

        pagerAdapter = OutputMediaPagerAdapter(this, tabs)
        viewPager.adapter = pagerAdapter

        // The mediator takes each tab's text from the same list by position, which keeps labels
        // aligned with pages.
        TabLayoutMediator(tabLayout, viewPager) { tab, position -> tab.text = tabs[position].label }.attach()
    }

    private fun showNoPermissionView() {
        noPermissionView.visibility = View.VISIBLE
        tabLayout.visibility = View.GONE
        viewPager.visibility = View.GONE
        layoutTabMenu.visibility = View.GONE
    }
}
