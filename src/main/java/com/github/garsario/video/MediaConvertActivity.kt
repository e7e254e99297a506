/*
 * Screen that lists media items passed in through its intent, lets the user choose an output
 * format from a grid, and hands the list to a video or audio converter. The "_mode" extra decides
 * video or audio for the title, format list, pickers and converter route. Items can be added later
 * from the options menu. Picker results arrive in onActivityResult, are appended to the adapter,
 * and then updateTitle recomputes the count and total size. The adapters are created in
 * initialize, so the methods that read them return early while they are still null.
 */
package com.github.garsario.video

import android.app.Activity
import android.content.Intent
import android.view.Menu
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import app.audio.batch.ConvertFormat
import app.convert.ui.ConvertFormatProvider
import app.convert.ui.FormatAdapter
import app.convert.ui.VideoConvertAdapter
import app.core.EdgeToEdgeHelper
import app.core.FormatUtils
import app.ui.binding.ActivityVideoConvertBinding
import app.util.IntentUtils
import app.util.MediaFileUtils
import app.util.UiUtils
import com.lorretec.AndroidUtils
import com.lorretec.ThemeColors
import com.lorretec.picker.MediaItem
import com.github.lorlezo.ImageSelector
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediapicker.MediaPicker
import navigation.CropNavigator
import decoration.GridSpacingItemDecoration
import java.util.Locale

open class MediaConvertActivity : BaseKitVBActivity<ActivityVideoConvertBinding>() {

    /**
     * Both adapters stay null until initialize runs, and later code reads them through ?: return.
     */
    private var mediaAdapter: VideoConvertAdapter? = null
    private var formatAdapter: FormatAdapter? = null
    private var isVideoMode: Boolean = false

    override fun createBinding(): ActivityVideoConvertBinding {
        return ActivityVideoConvertBinding.inflate(layoutInflater)
    }

    override fun initialize() {

        EdgeToEdgeHelper.setupCardInsets(binding.rootView, binding.layoutBottom)

        val initialItems = intent.getParcelableArrayListExtra<MediaItem>("_list")
        isVideoMode = intent.getBooleanExtra("_mode", false)


        // A null or empty list finishes the screen at once, which also means initialItems!! below
        // cannot be null.
        if ((initialItems?.size ?: 0) == 0) {
            finish()
            return
        }

        binding.toolbar.title =
            getString(if (isVideoMode) R.string.video_convertor else R.string.audio_convertor)
        setSupportActionBar(binding.toolbar)
        binding.toolbar.setNavigationOnClickListener(::onBackClicked)
        updateTitle()

        val mediaAdapter = VideoConvertAdapter(isVideoMode, this, ::onItemClick)
        this.mediaAdapter = mediaAdapter
        mediaAdapter.items.addAll(initialItems!!)

        binding.recyclerViewFiles.layoutManager = LinearLayoutManager(this)
        binding.recyclerViewFiles.itemAnimator = null
        binding.recyclerViewFiles.adapter = mediaAdapter

        // 8dp converted to pixels is the gap between format cells.
        val space = UiUtils.dp2px(this, 8f)
        val formatData = if (isVideoMode) {
            ConvertFormatProvider.getVideoFormats()
        } else {
            ConvertFormatProvider.getAudioFormats()
        }

        val formatAdapter = FormatAdapter(formatData, ::onFormatSelected)
        this.formatAdapter = formatAdapter

        // The span count 4 is also passed to GridSpacingItemDecoration; change both together.
        binding.recyclerViewFormat.layoutManager = GridLayoutManager(this, 4)
        binding.recyclerViewFormat.addItemDecoration(GridSpacingItemDecoration(space, 4))
        binding.recyclerViewFormat.itemAnimator = null
        binding.recyclerViewFormat.adapter = formatAdapter

        binding.btConvert.setOnClickListener(::onConvertClicked)

        loadAdBanner(binding.bottomAdContainer)
    }

    /**
     * The app's pickers answer under MediaPicker.REQUEST_CODE; the fallback intents report back with
     * REQUEST_PICK.
     */
    private fun pickMedia() {
        // Video mode returns here; the audio branch below uses ImageSelector in main mode when an
        // audio picker is available.
        if (isVideoMode) {
            if (AndroidUtils.isVideoPickerAvailable(this)) {
                MediaPicker.launchVideoPicker(this, MediaPicker.REQUEST_CODE)
            } else {
                IntentUtils.pickVideo(this, REQUEST_PICK, true)
            }
            return
        }
        if (AndroidUtils.isAudioPickerAvailable(this)) {
            ImageSelector.start(this, ImageSelector.Options().requestCode(MediaPicker.REQUEST_CODE).mainMode())
        } else {
            IntentUtils.pickAudio(this, REQUEST_PICK, true)
        }
    }

    private fun convertToSelectedFormat() {
        // The extension is lowercased with Locale.ROOT so the comparison does not depend on the
        // device language; a null selection gives an empty string and stops here.
        val targetFormat = getSelectedFormat()?.extension.orEmpty().lowercase(Locale.ROOT)
        if (targetFormat.isEmpty()) return
        val currentAdapter = mediaAdapter ?: return
        // Example with target mp3 and three items: if toExtension maps all three mime types to
        // mp3, a toast is shown and nothing starts; if even one differs, all three go to
        // startConvert, the matching ones included.
        val sameFormatCount =
            currentAdapter.items.count { bean -> ConvertFormatProvider.toExtension(bean.mimeType ) == targetFormat }
        if (sameFormatCount == currentAdapter.items.size) {
            Toast.makeText(
                this,
                R.string.msg_output_format_is_the_same_as_source_format,
                Toast.LENGTH_LONG,
            ).show()
            return
        }
        startConvert(currentAdapter.items, targetFormat, isVideoMode)
    }

    private fun updateTitle() {
        val currentAdapter = mediaAdapter ?: return
        // For example, two items of 1000 and 2500 bytes give "2" + the cl_item string + "(" + the
        // formatted 3500 bytes + ")". The fold starts at 0L so the sizes sum as a Long.
        title = currentAdapter.items.size.toString() + getString(R.string.cl_item) +
                "(" + FormatUtils.formatFileSizeLegacy(
            this,
            currentAdapter.items.fold(0L, { acc, info -> acc + info.size })
        ) + ")"
    }

    /**
     * Open so subclasses can route conversion elsewhere; by default it picks the router's video or
     * audio converter from isVideo.
     */
    open fun startConvert(
        mediaItems: ArrayList<MediaItem>,
        outputFormatExtension: String,
        isVideo : Boolean,
    ) {
        if (isVideo) {
            CropNavigator.getInstance().getRouter().startVideoConvert(this, mediaItems , outputFormatExtension )
        } else {
            CropNavigator.getInstance().getRouter().startAudioConvert(this,mediaItems , outputFormatExtension )
        }
    }

    fun getSelectedFormat(): ConvertFormat? = formatAdapter?.getSelectedFormat()


    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, intent: Intent?) {
        super.onActivityResult(requestCode, resultCode, intent)
        // Cancelled or failed picks are ignored before any request code is checked.
        if (resultCode != Activity.RESULT_OK) return

        // Results for request code 101 come from ImageSelector already as MediaItem objects and
        // are appended directly.
        if (requestCode == 101) {
            val currentAdapter = mediaAdapter ?: return
            val newItems = ImageSelector.obtainResult(intent)
            if (newItems.isEmpty()) return
            currentAdapter.items.addAll(newItems)
            currentAdapter.notifyDataSetChanged()
            updateTitle()
            return
        }

        if (requestCode == REQUEST_PICK) {
            val selectedUris = MediaPicker.parseResultUris(intent)
            // Metadata lookups run on the IO dispatcher and the adapter is changed back on Main;
            // lifecycleScope drops the work if the activity is destroyed.
            lifecycleScope.launch(Dispatchers.Main) {
                val newMediaItems = ArrayList<MediaItem>()
                withContext(Dispatchers.IO) {
                    for (mediaUri in selectedUris) {
                        val queriedBean = MediaFileUtils.queryMediaInfo(this@MediaConvertActivity, mediaUri)
                        val mediaItem = MediaItem(mediaUri)
                        // When the query returns null, the item keeps only its URI, so it is still
                        // listed but without the copied fields.
                        if (queriedBean != null) {
                            mediaItem.dateModified = queriedBean.dateModified
                            mediaItem.data = queriedBean.data
                            mediaItem.displayName = queriedBean.displayName
                            mediaItem.duration = queriedBean.duration
                            mediaItem.size = queriedBean.size
                            mediaItem.dateTaken = queriedBean.dateTaken
                            mediaItem.dateAdded = queriedBean.dateAdded
                            mediaItem.width = queriedBean.width
                            mediaItem.height = queriedBean.height
                            mediaItem.mimeType = queriedBean.mimeType
                            mediaItem.path = queriedBean.path
                            mediaItem.rotation = queriedBean.rotation
                        }
                        newMediaItems.add(mediaItem)
                    }
                }
                // No URIs means nothing to add, so the adapter and title are left unchanged.
                if (newMediaItems.isEmpty()) return@launch
                val adapter = mediaAdapter ?: return@launch
                adapter.items.addAll(newMediaItems)
                adapter.notifyDataSetChanged()
                updateTitle()
            }
        }
    }

    override fun onCreateOptionsMenu(menu: Menu?): Boolean {
        menuInflater.inflate(R.menu.menu_add, menu)
        ThemeColors.tintMenu(ThemeColors.createTint(this, -0x777778), menu)
        return true
    }

    override fun onOptionsItemSelected(item: android.view.MenuItem): Boolean {
        // The add item opens the picker for the current mode; other items, home included, fall
        // through to the base class.
        if (item.itemId == R.id.add) {
            pickMedia()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    private fun onBackClicked(view: View) = dispatchBackPress()

    private fun onItemClick(view: View, mediaItem: MediaItem) {
        IntentUtils.openFile(this, mediaItem.uri, mediaItem.mimeType)
    }

    /**
     * Left empty because the chosen format is read from formatAdapter when Convert is pressed.
     */
    private fun onFormatSelected(formatItem: ConvertFormat) {}

    private fun onConvertClicked(view: View) {
        convertToSelectedFormat()
    }


    companion object {

        const val REQUEST_PICK = 2022

        const val MAX_SELECT_COUNT = 10

        /**
         * The "_list" and "_mode" extra keys must match the ones read in initialize.
         */
        fun start(activity: Activity, mediaItems: ArrayList<MediaItem>, isVideo: Boolean) {
            val intent = Intent(activity, MediaConvertActivity::class.java)
            intent.putParcelableArrayListExtra("_list", mediaItems)
            intent.putExtra("_mode", isVideo)
            activity.startActivity(intent)
        }
    }
}
