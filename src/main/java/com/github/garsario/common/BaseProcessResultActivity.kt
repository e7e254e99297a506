/*
 * Drives a single-media processing screen through three states: progress, failure and finished
 * result. onCreate inflates the layout, binds the views, lets the subclass place its ad, and then
 * shows progress. Callers push percent updates, then call either showProcessedResult or
 * showFailedResult. Both set resultLocked, so whichever arrives first stays on screen until
 * showProgressLayout clears the lock.
 */
package com.github.garsario.common

import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.widget.Toast
import com.github.garsario.R
import com.github.garsario.video.BaseKitActivity

abstract class BaseProcessResultActivity : BaseKitActivity() {

    lateinit var layoutStateContainer: FrameLayout
    lateinit var previewImage: ImageView
    lateinit var tvMediaInfo: TextView
    lateinit var layoutProgress: View
    lateinit var tvProgressPercent: TextView
    lateinit var layoutFailed: View
    lateinit var tvFailedMsg: TextView
    lateinit var btnFailedFeedback: TextView

    // Once set, further progress and result updates are ignored.
    var resultLocked = false

    /**
     * Called once from bindViews during onCreate, after every view field above is assigned, so
     * implementations may use them.
     */
    abstract fun attachAdView(adContainer: FrameLayout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_base_process_result_single_media)
        bindViews()
        showProgressLayout()
    }

    private fun bindViews() {
        layoutStateContainer = findViewById(R.id.layout_state_container)
        previewImage = findViewById(R.id.preview_image)
        tvMediaInfo = findViewById(R.id.tv_media_info)
        layoutProgress = findViewById(R.id.layout_progress)
        tvProgressPercent = layoutProgress.findViewById(R.id.tv_progress_percent)
        layoutFailed = findViewById(R.id.layout_failed)
        tvFailedMsg = layoutFailed.findViewById(R.id.tv_failed_message)
        btnFailedFeedback = layoutFailed.findViewById(R.id.btn_feedback)

        findViewById<ImageView>(R.id.iv_back).setOnClickListener { navigateBack() }
        findViewById<ImageView>(R.id.iv_home).setOnClickListener { finish() }

        attachAdView(findViewById(R.id.layout_ad_container))
    }

    fun hideResultState() {
        // The lock is set before hiding so that a late progress callback cannot write into the
        // hidden container.
        resultLocked = true
        layoutStateContainer.visibility = View.GONE
    }

    fun updateProgressPercent(percent: Int) {
        if (resultLocked) return
        tvProgressPercent.text = "$percent%"
    }

    fun showProcessedResult(mediaUri: Uri, mimeType: String) {
        if (resultLocked) return
        hideResultState()
        // The type is matched by substring, so "video/mp4" picks the video text, and a type such
        // as "application/pdf" falls through to the generic text.
        tvMediaInfo.text = when {
            mimeType.contains("video") -> "视频已处理完成"
            mimeType.contains("audio") -> "音频已处理完成"
            mimeType.contains("image") -> "图片已处理完成"
            else -> "已处理完成"
        }
        previewImage.setImageURI(mediaUri)
    }

    fun showProgressLayout() {
        // This is the only place the lock is cleared, so call it before reusing the screen for
        // another run.
        resultLocked = false
        layoutStateContainer.visibility = View.VISIBLE
        layoutProgress.visibility = View.VISIBLE
        layoutFailed.visibility = View.GONE
    }

    /**
     * An empty feedbackMessage hides the feedback button instead of wiring up an empty toast.
     */
    fun showFailedResult(displayMessage: String, feedbackMessage: String = "") {
        if (resultLocked) return
        showFailedLayout()
        tvFailedMsg.text = displayMessage
        if (feedbackMessage.isNotEmpty()) {
            btnFailedFeedback.visibility = View.VISIBLE
            btnFailedFeedback.setOnClickListener {
                Toast.makeText(this, feedbackMessage, Toast.LENGTH_SHORT).show()
            }
        } else {
            btnFailedFeedback.visibility = View.GONE
        }
    }

    /**
     * This sets the lock itself, so the guard in showFailedResult only stops a second failure or a
     * failure that arrives after a result.
     */
    fun showFailedLayout() {
        resultLocked = true
        layoutStateContainer.visibility = View.VISIBLE
        layoutProgress.visibility = View.GONE
        layoutFailed.visibility = View.VISIBLE
    }

    fun navigateBack() {
        onBackPressedDispatcher.onBackPressed()
    }
}
