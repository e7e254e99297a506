/*
 * Shows one saved media item, passed in as a Uri and MIME type, with a summary line, a preview and
 * buttons for details, share, open-with and delete. launch puts the "uri" and "format" extras on
 * the Intent, and initialize reads them back, finishing at once if either is missing. initialize
 * then looks up metadata through MediaFileUtils and branches on image, audio, video or other types
 * to fill the summary and preview. An audio cover is extracted on the IO dispatcher and loaded
 * back on Main. loadAds sets rewardedAd, which decides whether back and home show an ad before
 * closing, and onDestroy releases the ads and clears the FFmpeg cache.
 */
package com.github.garsario.common

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.net.Uri
import android.view.View
import android.view.ViewTreeObserver
import androidx.lifecycle.lifecycleScope
import com.google.android.material.color.MaterialColors
import com.lorretec.media.MediaUriInfo
import com.bumptech.glide.Glide
import com.bumptech.glide.request.RequestOptions
import com.github.daldeno.ads.AdManager
import com.github.daldeno.ads.InterstitialAd
import com.github.daldeno.ads.NativeAd
import com.github.daldeno.ads.RewardAd
import com.github.garsario.ffmpeg.audio.AudioCoverExtractor
import app.core.AppLogger
import app.core.EdgeToEdgeHelper
import app.core.FileUtils
import app.files.CacheFiles
import app.ffmpeg2.FFmpegUtils
import app.core.FormatUtils
import mime.isAudio
import mime.isImage
import mime.isVideo
import app.restart.ActivityRedirect
import share.ShareUtils
import app.ui.binding.ActivityBaseResultSingleMediaBinding
import app.util.DurationFormatter
import app.util.IntentUtils
import app.util.MediaFileUtils
import app.util.ToastUtils
import app.util.UiUtils
import color.picker.AlertDialogHelper
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaResultActivity : BaseKitVBActivity<ActivityBaseResultSingleMediaBinding>() {
    private lateinit var mediaUri: Uri
    private lateinit var mimeType: String
    /**
     * Stays null when the metadata lookup fails. The summary and filename are then empty, the
     * detail action does nothing, and an audio preview falls back to a plain surface colour.
     */
    private var mediaInfo: MediaUriInfo? = null
    private var interstitialAd: InterstitialAd? = null
    private var rewardedAd: RewardAd? = null
    private var nativeAd: NativeAd? = null

    override fun createBinding(): ActivityBaseResultSingleMediaBinding =
        ActivityBaseResultSingleMediaBinding.inflate(layoutInflater)

    override fun initialize() {
        EdgeToEdgeHelper.setupBottomInsets(binding.rootLayout)

        val intentUri = intent.getParcelableExtra<Uri?>("uri")
        // inputDir holds the "format" extra, which launch fills with the MIME type; it is used
        // only when the metadata has no MIME type.
        val inputDir = intent.getStringExtra("format")
        if (intentUri == null || inputDir == null) {
            finish()
            return
        } else {
            ActivityRedirect.enabled = true
            this.mediaUri = intentUri
        }

        binding.ivBack.setOnClickListener { showAdAndFinish() }

        // INVISIBLE rather than GONE, so the home button still takes up its space when
        // ActivityRedirect has no target.
        binding.ivHome.visibility = if (!ActivityRedirect.hasTarget()) View.INVISIBLE else View.VISIBLE
        binding.ivHome.setOnClickListener { showAdAndFinish(true) }

        val resolver = contentResolver

        mediaInfo = MediaFileUtils.getMediaUriInfo(resolver, mediaUri)
        // dateModified is multiplied by 1000 before formatting. This default summary stays as it
        // is for unknown types, and for video it gets the size in front.
        var summary = mediaInfo?.let { FormatUtils.formatDate(this, it.dateModified * 1000) }.orEmpty()

        // The MIME type from the metadata wins over the one passed in the Intent.
        mimeType = mediaInfo?.mimeType ?: inputDir

        when {
            mimeType.isImage -> {
                // Image summary has the form "width x height, duration, date", for example
                // "1920x1080 <duration> <date>".
                MediaFileUtils.getMediaUriInfo(resolver, mediaUri)?.let {
                    summary =
                        "${it.width}x${it.height} ${DurationFormatter.format(it.duration)} ${
                            FormatUtils.formatDate(
                                this,
                                it.dateModified * 1000,
                            )
                        }"
                }
            }

            mimeType.isAudio -> {
                MediaFileUtils.getMediaUriInfo(resolver, mediaUri)?.let {
                    summary =
                        "${FormatUtils.formatDate(this, it.dateModified * 1000)} ${DurationFormatter.format(it.duration)}"
                }
            }

            // Gives "1920x1080 <date>". If the lookup fails, size is empty and the summary starts
            // with a space.
            mimeType.isVideo -> {
                val size = MediaFileUtils.getMediaUriInfo(resolver, mediaUri)
                    ?.let { "${it.width}x${it.height}" }
                    .orEmpty()
                summary = "$size $summary"
            }
        }

        binding.tvMediaInfo.text = summary
        binding.tvFilename.text = mediaInfo?.displayName.orEmpty()
        if (mimeType.isImage) {
            Glide.with(this)
                .load(mediaUri)
                .apply(RequestOptions().centerCrop())
                .into(binding.previewImage)
            binding.previewIcon.setImageResource(com.github.garsario.R.drawable.round_play_arrow_24)
        } else if (mimeType.isAudio) {
            binding.previewIcon.setImageResource(com.github.garsario.R.drawable.rounded_music_note_24)
            mediaInfo?.let {
                // Cover extraction runs off the main thread. The output name comes from the
                // current time in milliseconds with a .png suffix.
                lifecycleScope.launch(Dispatchers.IO) {
                    val outputFile = FFmpegUtils.getOutputFile(
                        this@MediaResultActivity,
                        "${System.currentTimeMillis()}.png"
                    )
                    // getOutputFile can return null; extraction is then skipped and only an error
                    // is logged.
                    if (outputFile != null) {
                        AudioCoverExtractor.extractCoverFromAudio(
                            this@MediaResultActivity,
                            mediaUri,
                            outputFile.absolutePath
                        )
                    } else {
                        AppLogger.error("Extract cover failed: audio file not found.")
                    }

                    // Glide and view changes have to happen on the main thread, so the result is
                    // handled in this block.
                    withContext(Dispatchers.Main) {
                        // A missing or empty cover file leaves just the surface-colour background.
                        // The placeholder and error drawables use the same colour, so a failed
                        // load looks the same.
                        if (CacheFiles.isNonEmptyFile(outputFile)) {
                            Glide.with(this@MediaResultActivity)
                                .load(outputFile)
                                .apply(
                                    RequestOptions().centerCrop()
                                        .error(ColorDrawable(resolveSurfaceColor()))
                                        .placeholder(ColorDrawable(resolveSurfaceColor()))
                                )
                                .into(binding.previewImage)
                        } else {
                            binding.previewImage.setBackgroundColor(resolveSurfaceColor())
                        }
                    }
                }
            } ?: run {
                // Reached only when there is no metadata at all, so no extraction is tried.
                binding.previewImage.setBackgroundColor(resolveSurfaceColor())
            }

        } else if (mimeType.isVideo) {
            Glide.with(this)
                .load(mediaUri)
                .apply(RequestOptions().centerCrop())
                .into(binding.previewImage)
            binding.previewIcon.visibility = View.GONE
        } else {
            binding.previewImage.setBackgroundColor(resolveSurfaceColor())
            binding.previewIcon.setImageResource(com.github.garsario.R.drawable.rounded_question_mark_24)
        }

        // The container width is only known after layout. The listener removes itself on its first
        // call, so the sizing below runs once.
        binding.layoutPreviewContainer.viewTreeObserver.addOnGlobalLayoutListener(object :
            ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                binding.layoutPreviewContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val parent = binding.layoutPreviewContainer
                val parentWidth = parent.width
                // 边长取父容器宽度与 168dp 中较小的一个
                val squareSize = minOf(parentWidth, UiUtils.dp2px(this@MediaResultActivity, 168f))

                // 设置layout_media的高度
                val layoutParams = binding.layoutMedia.layoutParams
                // Only the height changes. For example, a 1080 px parent on a 3x screen gives
                // min(1080, 504) = 504 px, and a 400 px parent gives 400 px.
                layoutParams.height = squareSize
                binding.layoutMedia.layoutParams = layoutParams
            }
        })

        binding.actions.actionDetail.setOnClickListener {
            if (mediaInfo != null) {
                // When data is empty, the path is built by joining path and displayName with no
                // separator added, for example "Movies/" + "a.mp4".
                val filepath = if (mediaInfo!!.data.isEmpty()) {
                    mediaInfo!!.path + mediaInfo!!.displayName
                } else {
                    mediaInfo!!.data
                }
                val saved = getString(com.github.garsario.R.string.cl_saved) + ": " + filepath
                AlertDialogHelper.showAlert(this, message = saved)
            }
        }
        binding.actions.actionShare.setOnClickListener { ShareUtils.share(this, mediaUri, mimeType) }

        binding.actions.actionOpenWith.setOnClickListener { openMedia(mediaUri) }

        binding.actions.actionDelete.setOnClickListener {
            // A successful delete closes the page straight away, without going through
            // showAdAndFinish.
            if (FileUtils.deleteUri(contentResolver, mediaUri)) {
                ToastUtils.showToastText(
                    this, getString(com.github.garsario.R.string.cl_delete_successfully)
                )
                finish()
            } else {
                ToastUtils.showToastText(
                    this, getString(com.github.garsario.R.string.cl_delete_failed)
                )
            }
        }

        loadAds()
    }

    /**
     * The interstitial is shown now if it is already loaded, and otherwise only loaded. The
     * rewarded ad is only loaded here and is shown later in showAdAndFinish. The native ad is not
     * gated by isAdEnabled, and its container is hidden when there is none.
     */
    private fun loadAds() {
        if (AdManager.isAdEnabled(this)) {
            interstitialAd = AdManager.getInterstitialAd()
            interstitialAd?.let {
                if (it.isLoaded) {
                    it.show(this, null)
                } else {
                    it.load(this)
                }
            }

            rewardedAd = AdManager.getRewardAd(this)
            rewardedAd?.load()
        }

        nativeAd = AdManager.getNativeAd()
        if (nativeAd != null) {
            nativeAd?.show(this, binding.nativeMediumContainer)
        } else {
            binding.nativeMediumContainer.visibility = View.GONE
        }

    }

    private fun openMedia(uri: Uri) {
        when {
            mimeType.isImage -> IntentUtils.openImage(this, uri)
            mimeType.isAudio -> IntentUtils.openAudio(this, uri)
            mimeType.isVideo -> IntentUtils.openVideo(this, uri)
            else -> {
                IntentUtils.openFileWithChooser(this, uri, mimeType)
            }
        }
    }

    /**
     * Falls back to Color.GRAY when the theme attribute cannot be resolved.
     */
    private fun resolveSurfaceColor(): Int {
        return MaterialColors.getColor(
            this,
            com.github.garsario.R.attr.colorSurfaceContainerHigh,
            Color.GRAY
        )
    }

    /**
     * System back takes the same path as the back icon, so it also shows a loaded rewarded ad
     * first.
     */
    override fun onBackPressed() {
        showAdAndFinish()
    }

    /**
     * 有激励广告时先展示广告再关闭页面，否则直接关闭或跳转
     * @param showAd 无激励广告时是否执行跳转
     */
    private fun showAdAndFinish(showAd: Boolean = false) {
        // When a rewarded ad exists, both back and home only finish after it, and the redirect for
        // home is not done.
        if (rewardedAd == null) {
            if (showAd) {
                ActivityRedirect.redirect(this)
            } else {
                finish()
            }
            return
        }

        rewardedAd?.show {
            finish()
        }
    }

    /**
     * Ads are released before super.onDestroy. clearCache runs on every destroy, including after a
     * cover has been extracted into the output file.
     */
    override fun onDestroy() {
        nativeAd?.destroy()
        rewardedAd?.destroy() // 释放广告资源
        FFmpegUtils.clearCache(this)
        super.onDestroy()
    }

    companion object {
        /**
         * Any exception from building or starting the Intent is caught and printed, so the caller
         * cannot tell whether the screen opened.
         */
        fun launch(activity: Activity, mediaUri: Uri, mimeType: String) {
            try {
                val intent = Intent(activity, MediaResultActivity::class.java).apply {
                    putExtra("uri", mediaUri)
                    putExtra("format", mimeType)
                }
                activity.startActivity(intent)

            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }
}
