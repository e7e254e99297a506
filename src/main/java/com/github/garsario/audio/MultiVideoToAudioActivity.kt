package com.github.garsario.audio

import android.app.Activity
import android.content.Intent
import android.text.TextUtils
import android.widget.Toast

import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager

import decoration.GridSpacingItemDecoration

import com.lorretec.AndroidUtils
import com.lorretec.media.MediaStoreItem
import com.lorretec.picker.MediaItem
import com.github.lorlezo.ImageSelector
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.common.MultiMediaResultActivity
import com.github.garsario.common.TaskProgressDialog
import com.github.garsario.ffmpeg.audio.BatchVideoToAudioConverter
import com.github.garsario.ffmpeg.data.AudioConvertFormat
import com.github.garsario.ffmpeg.data.SingleTaskResult

import app.garsario.toaudio.MediaItemAdapter
import app.ui.binding.MultiVideoToAudioBinding
import app.convert.ui.FormatAdapter
import app.convert.ui.ConvertFormatProvider
import app.audio.batch.BatchVideoToAudioParams
import app.audio.batch.VideoToAudioBundle
import app.core.FormatUtils
import app.files.FilenameWrapper
import mediastore.MediaStoreQuery
import app.util.IntentUtils
import app.util.ToastUtils
import app.util.UiUtils
import mediapicker.MediaPicker

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *  批量视频提取音频
 */
open class MultiVideoToAudioActivity : BaseKitVBActivity<MultiVideoToAudioBinding>() {

    private val selectedFormatOrNull: AudioConvertFormat?
        get() = formatAdapter?.getSelectedFormat() as? AudioConvertFormat

    private var mediaAdapter: MediaItemAdapter? = null
    private var formatAdapter: FormatAdapter? = null
    private var progressDialog: TaskProgressDialog? = null
    private var converter: BatchVideoToAudioConverter? = null
    private lateinit var audioFolderPath: String

    override fun createBinding(): MultiVideoToAudioBinding {
        return MultiVideoToAudioBinding.inflate(layoutInflater)
    }

    override fun initialize() {
        ViewCompat.setOnApplyWindowInsetsListener(binding.rootLayout) { view, insets ->
            val bars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // Bottom padding always stays zero. The other three sides take their values from bars.
            // Returning `insets` unconsumed lets child views see them too.
            view.setPadding(bars.left, bars.top, bars.right, 0)
            insets
        }

        val extraList: ArrayList<MediaItem>? =
            intent.getParcelableArrayListExtra("_list")
        val extraFolder = intent.getStringExtra("_output_folder")
        // Both extras are required. `audioFolderPath` is assigned only after this check passes,
        // and every later read of the lateinit relies on that.
        if (extraList.isNullOrEmpty() || TextUtils.isEmpty(extraFolder)) {
            finish()
            return
        }
        audioFolderPath = extraFolder!!

        binding.toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }
        binding.toolbar.setTitle(getString(R.string.cl_video_to_audio))

        binding.btAdd.setOnClickListener {
            pickMedia()
        }

        updateTitle()

        val adapter = MediaItemAdapter(this) { _, item ->
            IntentUtils.openVideo(this, item.uri)
        }
        mediaAdapter = adapter
        adapter.items.addAll(extraList)

        binding.recyclerViewFiles.layoutManager = LinearLayoutManager(this)
        binding.recyclerViewFiles.itemAnimator = null
        binding.recyclerViewFiles.adapter = adapter

        val spaceSize = UiUtils.dp2px(this, 8f)

        val isAudioFormats = ConvertFormatProvider.getDefaultAudioFormats()
        val fa = FormatAdapter(isAudioFormats) {
            // do nothing
        }
        formatAdapter = fa
        binding.recyclerViewFormat.layoutManager = GridLayoutManager(this, 4)
        binding.recyclerViewFormat.addItemDecoration(GridSpacingItemDecoration(spaceSize, 4))
        binding.recyclerViewFormat.itemAnimator = null
        binding.recyclerViewFormat.adapter = fa

        binding.btConvert.setOnClickListener {
            validateAndConvert()
        }
    }

    private fun pickMedia() {
        if (AndroidUtils.isAndroid11(this)) {
            MediaPicker.launchVideoPicker(this, MediaPicker.REQUEST_CODE)
        } else {
            IntentUtils.pickVideo(this, REQUEST_MEDIA_PICKER, true)
        }
    }

    /**
     * 实现转换操作
     */
    open fun convertImpl(mediaItems: ArrayList<MediaItem>, outputFormat: AudioConvertFormat) {
        val activity = this
        // One bundle per item, in the same order as `mediaItems`. The output name is the source
        // display name without its extension. The remaining arguments are fixed zeros and empty
        // strings.
        val conversions = ArrayList<VideoToAudioBundle>(mediaItems.size)
        for (item in mediaItems) {
            val itemName = item.displayName
            val outputFileName = FilenameWrapper(itemName).nameWithoutExtension
            val params = BatchVideoToAudioParams(
                item.duration,
                0,
                0,
                outputFormat,
                outputFileName,
                "",
                0,
                ""
            )
            conversions.add(VideoToAudioBundle(item.uri, params))
        }

        // The dialog is shown before conversion starts. It is dismissed once convert returns,
        // whether the run finished or was cancelled.
        progressDialog = TaskProgressDialog(this).apply {
            show()
        }
        lifecycleScope.launch {
            converter = BatchVideoToAudioConverter()
            val results = converter?.convert(
                activity,
                conversions,
                audioFolderPath,
            ) { index, progress ->
                activity.lifecycleScope.launch(Dispatchers.Main) {
                    progressDialog?.updateDescription("${index + 1} / ${conversions.size}")
                    progressDialog?.updateProgress(progress)
                }
            }

            progressDialog?.dismiss()
            // Cancellation is read only after convert returns, so it reflects the final state of
            // this run.
            val isCancelled = converter?.isCancelled == true

            // A null or empty result list ends here with a cancel or unknown-error toast, and the
            // result page is never opened. A non-empty list that was cancelled still shows the
            // cancel toast, then continues so the partial results are shown.
            if (results.isNullOrEmpty()) {
                if (isCancelled) {
                    ToastUtils.showToastText(
                        activity,
                        getString(R.string.cl_cancel)
                    )
                } else {
                    ToastUtils.showToastText(
                        activity,
                        getString(R.string.cl_msg_unknown_error)
                    )
                }
                return@launch
            } else if (isCancelled) {
                ToastUtils.showToastText(
                    activity,
                    getString(R.string.cl_cancel)
                )
            }

            // Each result is queried through MediaStore. Only results with a non-null URI and a
            // positive duration are kept.
            val resultItems = withContext(Dispatchers.IO) {
                val seList = ArrayList<MediaStoreItem>()
                results.forEach { r: SingleTaskResult ->
                    val resultUri = r.resultUri
                    if (resultUri != null) {
                        val info = MediaStoreQuery.queryInfo(activity.contentResolver, resultUri)
                        if (info != null && info.duration > 0) {
                            seList.add(
                                MediaStoreItem(resultUri, info)
                            )
                        }
                    }
                }
                seList
            }
            // Counts results dropped above. For example, 5 results with 3 kept gives "2 Item
            // failed." The result page is still launched, even with an empty list.
            val failedCount = results.size - resultItems.size
            if (failedCount > 0) {
                ToastUtils.showToastText(
                    activity,
                    "$failedCount Item failed.",
                )
            }
            // 启动结果展示页面
            MultiMediaResultActivity.Launcher.start(activity, resultItems)
        }
    }

    /**
     * 验证后执行转换
     */
    private fun validateAndConvert() {
        val adapter = mediaAdapter ?: return
        val format = selectedFormatOrNull
        if (format == null) {
            ToastUtils.showToastText(this, getString(R.string.msg_please_select_output_format))
            return
        }
        // Lowercased so it can be compared with the extension derived from each item's MIME type.
        // An empty extension returns without any message.
        val outputExtension = format.extension.lowercase()
        if (outputExtension.isEmpty()) {
            return
        }
        // 统计源文件格式和输出格式不一致的文件个数
        var differentFormatCount = 0
        // Conversion goes ahead when at least one item differs. After that, every item is
        // converted, including ones already in the output format.
        adapter.items.forEach { item ->
            val mimeType = item.mimeType
            val ext = ConvertFormatProvider.toExtension(mimeType)
            if (ext != outputExtension) {
                differentFormatCount++
            }
        }
        if (differentFormatCount == 0) {
            // 所有源文件格式都和输出格式一致
            Toast
                .makeText(this, R.string.msg_output_format_is_the_same_as_source_format, Toast.LENGTH_LONG)
                .show()
            return
        }

        convertImpl(adapter.items, format)
    }

    // 更新标题，显示文件总大小
    private fun updateTitle() {
        val adapter = mediaAdapter ?: return
        var totalSize = 0L
        // Sums `item.size` over all items and formats it for the title. With no items the total is
        // 0.
        adapter.items.forEach { i ->
            totalSize += i.size
        }
        val sizeText = FormatUtils.formatFileSizeLegacy(this, totalSize)
        binding.toolbar.title = "${adapter.items.size}${getString(R.string.cl_item)}($sizeText)"
    }

    @Deprecated("Deprecated in Java")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Any result other than RESULT_OK, such as the user backing out of the picker, adds
        // nothing.
        if (resultCode != RESULT_OK) {
            return
        }
        if (requestCode == REQUEST_MEDIA_PICKER) {
            val activity = this
            val resultUris = MediaPicker.parseResultUris(data)
            // Queries run inside withContext(Dispatchers.IO). The adapter is changed only after
            // that block returns, back on the dispatcher this coroutine was launched with.
            lifecycleScope.launch(Dispatchers.Main) {
                val resultList = ArrayList<MediaItem>()
                withContext(Dispatchers.IO) {
                    resultUris.forEach { uri ->
                        val info = MediaStoreQuery.queryInfo(activity.contentResolver, uri)
                        // An item is added even when the query returns null. It then carries only
                        // its URI.
                        val item = MediaItem(uri)
                        if (info != null) {
                            item.size = info.size
                            item.data = info.data
                            item.displayName = info.displayName
                            item.duration = info.duration
                            item.dateAdded = info.dateAdded
                            item.dateTaken = info.dateTaken
                            item.dateModified = info.dateModified
                            item.width = info.width
                            item.height = info.height
                            item.mimeType = info.mimeType
                            item.relativePath = info.relativePath
                            item.rotation = info.rotate
                        }
                        resultList.add(item)
                    }
                }
                // With no picked URIs, the adapter and title stay unchanged.
                if (resultList.isNotEmpty()) {
                    val adapter = mediaAdapter
                    if (adapter != null) {
                        adapter.items.addAll(resultList)
                        adapter.notifyDataSetChanged()
                        updateTitle()
                    }
                }
            }
        } else if (requestCode == 101) {
            val adapter = mediaAdapter ?: return
            val files = ImageSelector.getSelectedItems(data)
            if (files.isNotEmpty()) {
                adapter.items.addAll(files)
                adapter.notifyDataSetChanged()
                updateTitle()
            }
        }
    }

    companion object {
        const val REQUEST_FILE_PICKER = 10
        const val REQUEST_MEDIA_PICKER = 2022

        /**
         * These extra keys must match the ones read in initialize; otherwise the activity finishes
         * immediately.
         */
        fun start(activity: Activity, mediaItems: ArrayList<MediaItem>, audioFolderPath: String) {
            val intent = Intent(activity, MultiVideoToAudioActivity::class.java)
            intent.putParcelableArrayListExtra("_list", mediaItems)
            intent.putExtra("_output_folder", audioFolderPath)
            activity.startActivity(intent)
        }
    }
}
