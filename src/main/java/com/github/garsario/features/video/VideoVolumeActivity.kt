/*
 * Screen for changing a video's volume. It reads the video uri and output folder from the extras
 * that start() sets, and it previews the clip with the slider's factor applied live. On save it
 * runs VideoVolumeConvertor on the IO dispatcher and copies a non-empty result into MediaStore
 * under the given folder. It then opens VideoResultActivity or shows a failure toast. The volume
 * field is the single value shared by the preview, the label and the export.
 */
package com.github.garsario.features.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.widget.Toast
import androidx.appcompat.content.res.AppCompatResources
import androidx.lifecycle.lifecycleScope
import app.ui.binding.VideoVolumeChangeBinding
import com.lorretec.media.MediaStoreInfo
import com.arthenica.ffmpegkit.Statistics
import com.github.daldeno.widget.VolumeSeekbar
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import app.core.AppLogger
import app.core.EdgeToEdgeHelper
import app.core.FileUtils
import mediastore.MediaStoreQuery
import color.picker.LoadingDialog
import app.ffmpeg.FfmpegCache
import app.ffmpeg.ProgressCallback
import app.files.FilenameWrapper
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import result.TrimResult
import app.util.ToastUtils
import video.VideoVolumeConvertor

class VideoVolumeActivity : BaseKitVBActivity<VideoVolumeChangeBinding>() {

    override fun createBinding(): VideoVolumeChangeBinding {
        return VideoVolumeChangeBinding.inflate(layoutInflater)
    }

    private lateinit var videoUri: Uri
    private var mediaInfo: MediaStoreInfo? = null
    /**
     * The initial 1.0 matches the slider's starting value and means unchanged; startAdjustVolume
     * refuses to export at exactly this value.
     */
    private var volume = 1.0f
    private lateinit var videoOutputFolderPath: String

    override fun initialize() {
        EdgeToEdgeHelper.setupCardInsets(
            binding.root,
            binding.bottomAdContainer
        )

        // The non-null assertion throws if the "uri" extra is missing, so callers must launch
        // through start(), which sets it.
        videoUri = intent.getParcelableExtra<Uri>("uri")!!
        videoOutputFolderPath = intent.getStringExtra("folder_path").orEmpty()
        // Without a destination folder the result could not be saved, so the screen closes before
        // any view is set up.
        if (videoOutputFolderPath.isEmpty()) {
            finish()
            return
        }

        // This may be null. It is used only as a duration fallback and as the source of the output
        // file name.
        mediaInfo = MediaStoreQuery.queryInfo(contentResolver, videoUri)
        binding.tvVolumeTitle.text = getString(R.string.volume) + ": "
        binding.videoPlayView.showControlPanel = true
        binding.videoPlayView.setVideoUri(videoUri, AudioPcmExtractor())

        setupToolbar()
        setupVolumeSlider()
        setupStartButton()
        loadAdBanner(binding.bottomAdContainer)
    }

    private fun setupStartButton() {
        binding.btnSave.setOnClickListener {
            startAdjustVolume()
        }
    }

    private fun setupToolbar() {
        binding.toolbar.title = getString(R.string.adjust_volume)
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    /**
     * The slider ranges from mute (0) to 5x in steps of 0.1 and starts at 1, in sync with the
     * volume field.
     */
    private fun setupVolumeSlider() {
        binding.sliderSpeed.apply {
            stepSize = 0.1f
            tickStepSize = 1f
            minValue = 0f
            maxValue = 5f
            value = 1f
            thumbDrawable = AppCompatResources.getDrawable(this@VideoVolumeActivity, R.drawable.seekbar_thumb)


            valueFormatter = { value -> formatVolume(value) }

            setOnSeekBarChangeListener(object : VolumeSeekbar.OnVolumeChangeListener {
                override fun onProgressChanged(
                    seekBar: VolumeSeekbar,
                    progress: Int,
                    fromUser: Boolean
                ) {
                    // Only user drags change volume, so setting the value in code does not touch
                    // the preview or the label.
                    if (fromUser) {
                        volume = binding.sliderSpeed. value
                        binding.videoPlayView.setVolume(volume)
                        updateVolumeLabel()
                    }
                }

                override fun onStartTrackingTouch(seekBar: VolumeSeekbar) {}
                override fun onStopTrackingTouch(seekBar: VolumeSeekbar) {}
            })
        }
    }

    /**
     * Example: 0 shows the mute text and 1.5 shows "1.5x". Without an explicit locale,
     * String.format uses the device locale, so some languages show "1,5x".
     */
    private fun formatVolume(value: Float): String {
        return if (value == 0f) {
            getString(R.string.mute)
        } else {
            String.format("%.1fx", value)
        }
    }

    private fun updateVolumeLabel() {
        binding.tvVolume.text = formatVolume(volume)
    }

    private fun startAdjustVolume() {
        AppLogger.debug("startAdjustVolume: volume= ${volume}x")

        if (volume == 1.0f) {
            ToastUtils.showToastText(this, getString(R.string.cl_error_nothing_changed))
            return
        }

        // The player's duration is used when it is positive, otherwise the MediaStore duration,
        // otherwise 0. For example, a player reporting 0 with no mediaInfo ends in the error toast
        // below.
        val durationMs = binding.videoPlayView.duration.takeIf { it > 0L }
            ?: mediaInfo?.duration
            ?: 0L
        if (durationMs <= 0) {
            ToastUtils.showToastText(this, getString(R.string.cl_msg_unknown_error))
            return
        }
        // A blank display name falls back to the wrapper's default name, and the extension
        // defaults to mp4.
        val filenameWrapper = FilenameWrapper(mediaInfo?.displayName.orEmpty())
        val loadingDialog = LoadingDialog(this).apply { show() }

        // The loading dialog was shown on the main thread before this point; the conversion and
        // file checks run off it.
        lifecycleScope.launch(Dispatchers.IO) {
            val tempDir = FfmpegCache.getFfmpegDir(this@VideoVolumeActivity)
            val convertor = VideoVolumeConvertor()
            val result = convertor.convert(
                this@VideoVolumeActivity,
                videoUri,
                tempDir,
                "${filenameWrapper.nameOrDefault()}.${filenameWrapper.extensionOrDefault("mp4")}",
                volume,
                durationMs,
                object : ProgressCallback {
                    override fun onProgress(progress: Float, statistics: Statistics) {
                        // Progress may arrive on a worker thread, so each update is posted to
                        // Main. The value is multiplied by 100 and truncated to an Int.
                        lifecycleScope.launch(Dispatchers.Main) {
                            loadingDialog.setProgress((progress * 100).toInt())
                        }
                    }
                })
            // Only a Success result with an output item yields a file; any other result leaves
            // outputFile null.
            val outputFile = (result as? TrimResult.Success)?.outputItem?.let { File(it.outputPath) }
            // The file must exist and be non-empty before it is copied into MediaStore. A null
            // saveUri covers both a failed conversion and a failed copy.
            val saveUri: Uri? = if (outputFile != null && outputFile.exists() && outputFile.length() > 0) {
                FileUtils.saveFileToMediaStore(
                    contentResolver,
                    outputFile,
                    videoOutputFolderPath,
                    outputFile.name
                )
            } else {
                null
            }
            // The dialog and the toast or navigation are UI work, so they switch back to Main
            // after the IO work.
            withContext(Dispatchers.Main) {
                loadingDialog.dismiss()
                if(saveUri == null) {
                    Toast.makeText(
                        this@VideoVolumeActivity,
                        R.string.exception_convert_failed,
                        Toast.LENGTH_SHORT
                    ).show()
                } else {
                    VideoResultActivity.start(this@VideoVolumeActivity, saveUri)
                }
            }
        }

    }

    /**
     * The player is released after the base teardown, once the screen is finished.
     */
    override fun onDestroy() {
        super.onDestroy()
        binding.videoPlayView.release()
    }

    override fun onPause() {
        super.onPause()
        // The player is paused only if it is playing when the screen leaves the foreground.
        if (binding.videoPlayView.isPlaying) {
            binding.videoPlayView.pause()
        }
    }


    companion object {
        /**
         * The extras keys "uri" and "folder_path" must match what initialize() reads, and the
         * folder path argument becomes the screen's output folder.
         */
        fun start(
            activity: Activity,
            uri: Uri,
            audioOutputFolderPath: String
        ) {
            val intent = Intent(activity, VideoVolumeActivity::class.java)
            intent.putExtra("uri", uri)
            intent.putExtra("folder_path", audioOutputFolderPath)
            activity.startActivity(intent)
        }
    }
}
