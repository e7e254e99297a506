/*
 * Runs a video trimming screen. It reads a Uri from the "_data" extra and resolves its media info,
 * finishing at once if either is missing. Only after both checks does it create a
 * TrimVideoV2Delegate, which owns playback, the trim range and the crop rectangle. Clicks go
 * through private companion helpers to exportTrim, openCropper or the delegate's position setters.
 * A CropBundle returned by VideoCropActivity under request code 4000 is stored and pushed to the
 * delegate, and it survives recreation under the "crop_bundle" saved-state key. onPause and
 * onDestroy forward to the delegate's pause and release calls.
 */
package com.github.garsario.video.trim.v2

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.View
import app.ui.binding.VideoTrimBinding
import com.lorretec.media.MediaUriInfo
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.data.feature.TrimType
import com.github.garsario.data.model.CropBundle
import com.github.garsario.features.video.crop.VideoCropActivity
import app.core.AppLogger
import app.core.EdgeToEdgeHelper
import app.files.FileNameGenerator
import app.mime.MimeExtensions
import navigation.CropNavigator
import app.thumbnail.TrimVideoV2Delegate
import app.util.MediaFileUtils
import video.VideoTimeUtils

class VideoTrimV2Activity : BaseKitVBActivity<VideoTrimBinding>() {

    /**
     * Set in initialize before any listener is attached, so exportTrim's non-null assertion holds
     * once the screen is running.
     */
    private var mediaInfo: MediaUriInfo? = null

    // Video trim logic
    var trimPresenter: TrimVideoV2Delegate? = null

    /**
     * Last crop accepted from the crop screen or restored from saved state; null until then.
     */
    private var cropBundle: CropBundle? = null
    var videoUri: Uri? = null

    /**
     * The non-null assertion makes reading this before initialize has built the delegate throw
     * NullPointerException.
     */
    val timeline get() = trimPresenter!!.videoInfo

    /**
     * A getter, so each read calls createZeroRange again rather than returning a cached value.
     */
    val trimRanges get() = trimPresenter!!.createZeroRange()

    fun exportTrim() {
        // Does nothing without a delegate. The trim parameters are built against a fresh file name
        // whose extension follows the source MIME type, then handed with the source Uri to the
        // navigator's trim handler.
        trimPresenter?.let { delegate ->
            val info = mediaInfo!!
            // Falls back to "mp4" when no extension can be taken from the MIME type.
            val ext = MimeExtensions.getExtension(info.mimeType).ifEmpty { "mp4" }
            val destinationName = FileNameGenerator.buildFileName(ext)
            val params = delegate.getTrimVideoParams(destinationName)
            AppLogger.debug("trimResult: $params")
            val leftTimeStr = VideoTimeUtils.formatTime(params.leftTime)
            val rightTimeStr = VideoTimeUtils.formatTime(params.rightTime)
            AppLogger.debug("trimResult left time: ${leftTimeStr}, right time: $rightTimeStr")
            CropNavigator.get().getTrimHandler().startTrim(this, videoUri, params)
        }
    }

    /**
     * Open crop screen
     */
    fun openCropper() {
        // Reuses the stored bundle so the crop screen reopens with the last accepted crop; before
        // any result, it sends a default bundle holding the delegate's current cropRect.
        trimPresenter?.let { delegate ->
            val bundle = cropBundle
                ?: CropBundle(delegate.cropRect, 0, 0, false)
            // Navigate to crop activity for result
            VideoCropActivity.forResult(
                activity = this,
                uri = videoUri,
                bundle = bundle
            )
        }
    }

    /**
     * Insets are applied first; the early returns below leave the screen without listeners or
     * delegate.
     */
    override fun initialize() {
        EdgeToEdgeHelper.setupCardInsets(binding.rootLayout, binding.layoutBottom)
        val argument = intent
        if (argument != null) {
            videoUri = argument.getParcelableExtra("_data")
        }

        if (videoUri == null) {
            finish()
            return
        }

        mediaInfo = MediaFileUtils.getMediaUriInfo(contentResolver, videoUri!!)
        if (mediaInfo == null) {
            finish()
            return
        }

        binding.btnBack.setOnClickListener { view -> onBackClick(this, view) }
        binding.btnAction.setOnClickListener { view -> onSaveClick(this, view) }
        binding.ivCrop.setOnClickListener { view -> onCropLaunchClick(this, view) }
        binding.btnPositionStart.setOnClickListener { view -> onPositionStartClick(this, view) }
        binding.btnPositionEnd.setOnClickListener { view -> onPositionEndClick(this, view) }

        // Built only after both null checks pass, so videoUri!! cannot throw here.
        trimPresenter = TrimVideoV2Delegate(
            this,
            videoUri!!,
            binding.layoutVideoController.root,
            binding.videoView,
            binding.ivPlay,
            binding.videoContainer,
            isDarkMode
        )
        trimPresenter!!.setupViews()
        trimPresenter!!.init()
        // Assigned after init returns, so only type changes from then on toggle the position
        // buttons.
        trimPresenter?.trimTypeChangeListener = { type ->
            onTrimTypeChanged(this, type)
        }
        // Applies a crop already held to the new delegate; onRestoreInstanceState assigns
        // cropBundle without calling setCropRect.
        cropBundle?.let { trimPresenter?.setCropRect(it.crop) }

        // Load banner ad
        loadAdBanner(binding.bottomAdContainer)
    }

    override fun createBinding(): VideoTrimBinding =
        VideoTrimBinding.inflate(layoutInflater)

    @Deprecated("Deprecated in Java")
    @Suppress("DEPRECATION")
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // Handle VideoCropActivity result
        if (requestCode == 4000 && resultCode == Activity.RESULT_OK) {
            val bundle = VideoCropActivity.getCropBundle(data)
            if (bundle != null) {
                AppLogger.debug("onActivityResult cropBundle: $bundle")
                cropBundle = bundle
                trimPresenter?.setCropRect(bundle.crop)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        trimPresenter?.release()
    }

    override fun onPause() {
        super.onPause()
        trimPresenter?.pauseIfPlayingSafe()
    }

    /**
     * Uses the typed getParcelable overload from API 33 and the untyped one below it.
     */
    override fun onRestoreInstanceState(savedInstanceState: Bundle) {
        super.onRestoreInstanceState(savedInstanceState)
        if (savedInstanceState.containsKey("crop_bundle")) {
            cropBundle = if (Build.VERSION.SDK_INT >= 33) {
                savedInstanceState.getParcelable(
                    "crop_bundle",
                    CropBundle::class.java
                )
            } else {
                @Suppress("DEPRECATION")
                savedInstanceState.getParcelable("crop_bundle")
            }
        }
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Writes the key only when a crop exists, so on restore the containsKey check leaves
        // cropBundle untouched if none was chosen.
        if (cropBundle != null) {
            outState.putParcelable("crop_bundle", cropBundle)
        }
    }


    companion object Launcher {
        /**
         * The Uri goes under "_data", the key initialize reads; a null uri makes the new screen
         * finish at once. Exceptions are only printed, so the caller gets no failure signal.
         */
        fun start(activity: Activity, uri: Uri?) {
            try {
                val intent = Intent(activity, VideoTrimV2Activity::class.java)
                // Put extra
                intent.putExtra("_data", uri)
                // Start activity
                activity.startActivity(intent)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }

        /**
         * Handle back click
         */
        private fun onBackClick(activity: VideoTrimV2Activity, view: View) {
            activity.dispatchBackPress()
        }

        /**
         * Handle save click
         */
        private fun onSaveClick(activity: VideoTrimV2Activity, view: View) {
            activity.exportTrim()
        }

        /**
         * Handle crop launch click
         */
        private fun onCropLaunchClick(activity: VideoTrimV2Activity, view: View) {
            activity.openCropper()
        }

        /**
         * Handle start position click
         */
        private fun onPositionStartClick(activity: VideoTrimV2Activity, view: View) {
            // Moves the left trim edge to the current playback position.
            activity.trimPresenter?.setLeftToPlayProgress()
        }

        /**
         * Handle end position click
         */
        private fun onPositionEndClick(activity: VideoTrimV2Activity, view: View) {
            activity.trimPresenter?.setRightToPlayProgress()
        }

        /**
         * Trim type changed
         */
        private fun onTrimTypeChanged(activity: VideoTrimV2Activity, type: TrimType) {
            // Only TrimType.DEFAULT shows the two position buttons; any other type uses GONE, so
            // they also take no layout space.
            if (type == TrimType.DEFAULT) {
                activity.binding.btnPositionStart.visibility = View.VISIBLE
                activity.binding.btnPositionEnd.visibility = View.VISIBLE
            } else {
                activity.binding.btnPositionStart.visibility = View.GONE
                activity.binding.btnPositionEnd.visibility = View.GONE
            }
        }
    }
}
