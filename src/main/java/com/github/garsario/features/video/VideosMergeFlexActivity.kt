package com.github.garsario.features.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.PopupWindow
import android.widget.SeekBar
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.core.EdgeToEdgeHelper
import app.cyridor.CyriDorConverter
import app.cyridor.CyriDorFragment
import app.cyridor.MergePlayerManager2
import app.cyridor.MergeStyleFragment
import app.cyridor.RatioPickerFragment
import app.cyridor.ResolutionSelectionFragment
import app.ui.binding.CyriDorMenuBinding
import app.util.DurationFormatter
import app.util.MediaFileUtils
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.features.processing.BaseProcessingWithResultActivity
import com.github.garsario.features.video.merge2.CyriDorItem
import com.github.garsario.features.video.merge2.CyriDorParams
import com.github.garsario.features.video.merge2.MergeStyle
import com.github.garsario.video.trim.VideoTrimV1Activity
import com.google.android.material.tabs.TabLayoutMediator
import app.ui.binding.CyriDorActivityBinding
import video.MediaPlayerControllerFactory

/**
 * Joins videos: the clip list (play, trim, remove), the merge style, the frame ratio and the
 * resolution in its tabs, a preview of the result, and Save, which runs CyriDorConverter on the
 * processing screen into the output folder it was given.
 */
class VideosMergeFlexActivity : BaseKitVBActivity<CyriDorActivityBinding>() {
    private val clips = CyriDorFragment.newInstance()
    private val styles = MergeStyleFragment.create()
    private val ratios = RatioPickerFragment.create()
    private val resolutions = ResolutionSelectionFragment.newInstance()
    private lateinit var player: MergePlayerManager2
    private lateinit var outputFolder: String
    private var items: List<CyriDorItem> = emptyList()
    private var style = MergeStyle.SEQUENTIAL
    private var trimIndex = -1

    override fun createBinding() = CyriDorActivityBinding.inflate(layoutInflater)

    override fun initialize() {
        EdgeToEdgeHelper.setupInsets(binding.root)
        val uris = intent.getParcelableArrayListExtra<Uri>(EXTRA_URIS)
        outputFolder = intent.getStringExtra(EXTRA_OUTPUT_FOLDER).orEmpty()
        if (uris.isNullOrEmpty() || outputFolder.isEmpty()) {
            finish()
            return
        }
        items = uris.mapNotNull { uri ->
            val video = MediaPlayerControllerFactory.create(this, uri) ?: return@mapNotNull null
            val name = MediaFileUtils.getMediaUriInfo(contentResolver, uri)?.displayName ?: uri.lastPathSegment.orEmpty()
            CyriDorItem(uri, name, video.duration, video.width, video.height, video.rotation)
        }
        binding.titleBar.setTitle(getString(R.string.title_merge_video))
        binding.titleBar.setOnBackClickListener { dispatchBackPress() }
        binding.titleBar.setOnActionClickListener { save() }

        player = MergePlayerManager2(this)
        setupPages()
        setupPreview()
        clips.replaceItems(items)
        items.firstOrNull()?.let {
            ratios.setMediaSize(it.displayWidth, it.displayHeight)
            resolutions.setOriginalSize(it.displayWidth, it.displayHeight)
            binding.previewView.setVideoSize(it.displayWidth, it.displayHeight)
        }
        showPreview()
    }

    private fun setupPages() {
        val pages = listOf<Fragment>(clips, styles, ratios, resolutions)
        binding.viewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount() = pages.size
            override fun createFragment(position: Int) = pages[position]
        }
        val titles = listOf("Clips", "Style", "Ratio", getString(R.string.cl_resolution))
        TabLayoutMediator(binding.tabLayout, binding.viewPager) { tab, position -> tab.text = titles[position] }.attach()

        // Each control of a clip row by what it does.
        clips.setOnClipPlayClicked { index -> playClip(index) }
        clips.setOnClipSelected { index -> player.setCurrentIndex(index) }
        clips.setOnItemViewClicked { anchor, index -> showClipMenu(anchor, index) }
        clips.setOnClipSeekTo { index, positionMs -> seekInClip(index, positionMs) }
        clips.setOnClipSeekStarted { player.pause() }
        clips.setOnItemsChanged { list ->
            items = list.toList()
            showPreview()
        }

        styles.setStyleListener {
            style = it
            resolutions.setMergeStyle(it)
            showPreview()
        }
        ratios.setSelectionListener {
            resolutions.setRatioItem(it)
            binding.previewView.setRatio(it.ratio)
        }
    }

    private fun setupPreview() {
        player.setOnPlayingListener { playing -> runOnUiThread { binding.ivPlayCenter.visibility = if (playing) View.GONE else View.VISIBLE } }
        player.setOnTimeUpdateListener { _, duration, global ->
            runOnUiThread {
                binding.tvCurrentTime.text = DurationFormatter.format(global)
                binding.tvTotalTime.text = DurationFormatter.format(duration)
                if (duration > 0) binding.seekBar.progress = (global * binding.seekBar.max / duration).toInt()
            }
        }
        binding.ivPlayCenter.setOnClickListener { player.togglePlayback() }
        binding.videoContainer.setOnClickListener { player.togglePlayback() }
        binding.seekBar.max = 1000
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) player.seekTo(player.getDuration() * progress / bar.max)
            }

            override fun onStartTrackingTouch(bar: SeekBar) = Unit
            override fun onStopTrackingTouch(bar: SeekBar) = Unit
        })
    }

    /** Plays the clips as the chosen style shows them, from the start, paused. */
    private fun showPreview() {
        player.pause()
        player.setItems(items)
        val textures = binding.previewView.getTextureViews()
        if (style == MergeStyle.SEQUENTIAL) textures.firstOrNull()?.let { player.playSequential(it) }
        else player.playScreenMerge(textures)
        binding.tvTotalTime.text = DurationFormatter.format(items.sumOf { it.getTrimmedDurationMs() })
    }

    private fun playClip(index: Int) {
        player.setCurrentIndex(index)
        player.play()
    }

    private fun seekInClip(index: Int, positionMs: Long) {
        val before = items.take(index).sumOf { it.getTrimmedDurationMs() }
        val item = items.getOrNull(index) ?: return
        player.seekTo(before + (positionMs - item.trimStartMs).coerceIn(0, item.getTrimmedDurationMs()))
    }

    private fun showClipMenu(anchor: View, index: Int) {
        val menu = CyriDorMenuBinding.inflate(layoutInflater)
        val popup = PopupWindow(menu.root, anchor.resources.displayMetrics.widthPixels / 2,
            android.view.ViewGroup.LayoutParams.WRAP_CONTENT, true)
        menu.layoutTrim.setOnClickListener {
            popup.dismiss()
            val item = items.getOrNull(index) ?: return@setOnClickListener
            trimIndex = index
            VideoTrimV1Activity.startForResult(this, item.uri, REQUEST_TRIM, item.trimStartMs, item.trimEndMs)
        }
        menu.layoutRemove.setOnClickListener {
            popup.dismiss()
            clips.removeItem(index)
        }
        popup.showAsDropDown(anchor)
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (requestCode != REQUEST_TRIM || resultCode != RESULT_OK) return
        val range = VideoTrimV1Activity.parseTimeRange(data) ?: return
        clips.updateTrimRange(range.start, range.end, trimIndex)
    }

    private fun save() {
        player.pause()
        val size = resolutions.selectedResolution
        val params = CyriDorParams(items, size.width, size.height,
            "merged_video_${System.currentTimeMillis()}.mp4", outputFolder, style)
        BaseProcessingWithResultActivity.start(this, CyriDorConverter::class.java, params, getString(R.string.title_merge_video))
        finish()
    }

    override fun onPause() {
        super.onPause()
        if (::player.isInitialized) player.pause()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::player.isInitialized) player.release()
    }

    companion object {
        private const val EXTRA_URIS = "_uris"
        private const val EXTRA_OUTPUT_FOLDER = "_output_folder"
        private const val REQUEST_TRIM = 3001

        fun start(activity: Activity, uris: ArrayList<Uri>, outputFolderPath: String) {
            activity.startActivity(Intent(activity, VideosMergeFlexActivity::class.java)
                .putParcelableArrayListExtra(EXTRA_URIS, uris)
                .putExtra(EXTRA_OUTPUT_FOLDER, outputFolderPath))
        }
    }
}
