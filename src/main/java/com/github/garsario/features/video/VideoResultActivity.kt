/*
 * Shows the result screen for one video passed by Uri: a preview, a duration, resolution and size
 * line, and actions to play, share, show the saved path, delete and view details. initialize reads
 * the "uri" extra, queries MediaUriInfo once into mediaInfo and sizes the preview after the first
 * layout pass. Ads are set up only when enabled, except the banner, which is always requested.
 * Back, home, the back key and the post-delete dialog all leave through finishOrRedirect. Deletion
 * is delegated to fileDeleter, and onActivityResult forwards results to it.
 */
package com.github.garsario.features.video

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.widget.Toast
import androidx.core.view.updateLayoutParams
import com.lorretec.media.MediaUriInfo
import com.bumptech.glide.Glide
import com.github.daldeno.ads.AdManager
import com.github.daldeno.ads.BannerAd
import com.github.daldeno.ads.InterstitialAd
import com.github.daldeno.ads.RewardAd
import com.github.daldeno.base.BaseVBActivity
import com.github.garsario.R
import com.github.garsario.features.FileDetailDialogFragment
import app.core.EdgeToEdgeHelper
import app.core.FormatUtils
import media.FileDeleter
import app.restart.ActivityRedirect
import share.ShareUtils
import app.ui.binding.ResultSingleVideoBinding
import dialog.ConfirmDialog
import app.util.DurationFormatter
import app.util.IntentUtils
import app.util.MediaFileUtils
import app.util.ToastUtils
import app.util.UiUtils

class VideoResultActivity : BaseVBActivity<ResultSingleVideoBinding>() {
    var mediaInfo: MediaUriInfo? = null

    companion object Launcher {
        fun start(activity: Activity, videoUri: Uri) {
            // Any launch exception is only printed, so a failed start is silent. The "uri" key
            // must match the one read in initialize.
            try { activity.startActivity(Intent(activity, VideoResultActivity::class.java).apply { putExtra("uri", videoUri) }) } catch (e: Exception) { e.printStackTrace() }
        }
    }

    private lateinit var videoUri: Uri
    private val fileDeleter = FileDeleter()

    private var interstitialAd: InterstitialAd? = null
    private var nativeAd: RewardAd? = null
    private var bannerAd: BannerAd? = null

    override fun createBinding() = ResultSingleVideoBinding.inflate(layoutInflater)

    override fun initialize() {
        EdgeToEdgeHelper.setupCardInsets(binding.rootView, binding.bottom)

        // A missing extra finishes and returns before any listener or view is set up, so videoUri
        // is never read unset.
        videoUri = intent.getParcelableExtra<Uri>("uri") ?: run { finish(); return }

        binding.ivBack.setOnClickListener { finishOrRedirect() }
        binding.ivHome.setOnClickListener { finishOrRedirect(redirect = true) }

        Glide.with(this).load(videoUri).into(binding.previewImage)

        // When this is null, the info text is left as laid out, and the save and details actions
        // do nothing.
        mediaInfo = MediaFileUtils.getMediaUriInfo(contentResolver, videoUri)
        mediaInfo?.let {
            binding.tvMediaInfo.text = "${DurationFormatter.format(it.duration)} ${it.width}x${it.height} ${FormatUtils.formatFileSize2(it.size)}"
        }

        // Tapping the preview plays the video, while actionShare below goes to onOpenClick, which
        // shares it.
        binding.layoutMedia.setOnClickListener { onShareClick(it) }

        binding.layoutPreviewContainer.viewTreeObserver.addOnGlobalLayoutListener(
            object : ViewTreeObserver.OnGlobalLayoutListener {
                override fun onGlobalLayout() {
                    // Removed first so the sizing runs only once, not on every later layout.
                    binding.layoutPreviewContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                    val width = binding.layoutPreviewContainer.width
                    // 默认约 200dp 与容器宽度取较小值
                    val side = UiUtils.dp2px(this@VideoResultActivity, 200f)
                    // For example, if 200dp converts to 400px and the container is 360px wide, the
                    // preview height becomes 360.
                    val size = minOf(side, width)
                    binding.layoutMedia.updateLayoutParams<ViewGroup.LayoutParams> { height = size }
                }
            })

        binding.actionSaved.setOnClickListener { onSaveClick(it) }
        binding.actionShare.setOnClickListener { onOpenClick(it) }
        binding.actionDelete.setOnClickListener { onDeleteClick(it) }
        binding.actionDetail.setOnClickListener { onDetailsClick(it) }

        // 只有广告启用状态下才初始化广告
        if (AdManager.isAdEnabled(this)) {
            interstitialAd = AdManager.getInterstitialAd()
            interstitialAd?.let {
                // A loaded ad is shown as soon as the screen opens; otherwise it is only loaded,
                // and this screen never shows it later.
                if (it.isLoaded) it.show(this, null)
                else it.load(this)
            }
            // Loaded up front so finishOrRedirect can show it when the user leaves.
            nativeAd = AdManager.getRewardAd(this)?.apply { load() }
        }
        
        loadBottomAd()
    }

    fun loadBottomAd() {
        bannerAd = AdManager.getBannerAd()
        
        // Fetched whether or not ads are enabled; a null banner collapses its container.
        if (bannerAd != null) {
            bannerAd?.load(this, binding.bottomAdContainer)
        } else {
            // 没有广告，隐藏容器
            binding.bottomAdContainer.visibility = android.view.View.GONE
        }
    }

    private fun onDetailsClick(v: View) {
        mediaInfo?.let { info ->
            FileDetailDialogFragment.newInstanceFromInfo(info).show(supportFragmentManager, "file")
        }
    }

    private fun onShareClick(v: View) { IntentUtils.playVideo(this, videoUri) }

    private fun onSaveClick(v: View) {
        mediaInfo?.let { info ->
            val path = info.data.ifEmpty { info.path + info.displayName }
            Toast.makeText(this, "${getString(R.string.cl_saved)}: $path", Toast.LENGTH_LONG).show()
        }
    }

    private fun onOpenClick(v: View) {
        ShareUtils.share(this, videoUri, "video/*")
    }

    private fun onDeleteClick(v: View) {
        // The confirm dialog appears only after a successful delete; cancel and error just show a
        // toast.
        fileDeleter.delete(
            activity = this,
            uri = videoUri,
            onSuccess = { showDeleteConfirm() },
            onCancel = { ToastUtils.showToastText(this, getString(R.string.cl_cancel)) },
            onError = { e -> ToastUtils.showToastText(this, getString(R.string.cl_delete_failed)) }
        )
    }

    private fun showDeleteConfirm() {
        ConfirmDialog(
            context = this,
            positiveAction = { finishOrRedirect(redirect = true) },
            negativeAction = { finishOrRedirect() },
        ).show()
    }

    private fun finishOrRedirect(redirect: Boolean = false) {
        // With a reward ad, the callback always finishes, so redirect is ignored. The run branch
        // also executes if show returns null.
        nativeAd?.show {
            finish()
        } ?: run {
            if (redirect) ActivityRedirect.redirect(this) else finish()
        }
    }

    override fun onBackPressed() = finishOrRedirect()

    override fun onDestroy() {
        // Ads are released before super.onDestroy.
        bannerAd?.destroy()
        nativeAd?.destroy()
        super.onDestroy()
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Lets fileDeleter finish any request it started for this activity.
        fileDeleter.handleResult(requestCode, resultCode)
    }
}
