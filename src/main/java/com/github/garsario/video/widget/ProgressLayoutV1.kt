package com.github.garsario.video.widget

import android.content.Context
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.github.garsario.R
import java.util.Locale

class ProgressLayoutV1 @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0,
    defStyleRes: Int = 0
) : FrameLayout(context, attrs, defStyleAttr, defStyleRes) {
    /* --- View references --- */
    private val layoutProgress: View by lazy { findViewById(R.id.layout_progress) }
    /**
     * Resolved on first access, which must come after initView inflates the layout into this view.
     */
    private val layoutResultFailed: View by lazy { findViewById(R.id.layout_result_failed) }
    private val tvProgress: TextView by lazy { findViewById(R.id.tv_progress) }
    private val progressBar: ProgressBar by lazy { findViewById(R.id.progressbar) }
    private val tvResultError: View by lazy { findViewById(R.id.tv_result_error) }
    private val btErrorDetail: View by lazy { findViewById(R.id.bt_error_detail) }
    private val btErrorFeedback: View by lazy { findViewById(R.id.bt_error_feedback) }

    /* --- Data --- */
    init {
        // Runs before the errorContent initializer below, so initView must not read errorContent.
        initView(context)
    }

    /**
     * Error message from the last failure.
     */
    var errorContent: String = ""

    /* --- Methods --- */
    private fun onBtErrorDetailClick(view: View) {
        // No action
    }

    private fun onBtErrorFeedbackClick(view: View) {
        // No action
    }

    /**
     * Updates progress percentage on the main thread.
     *
     * @param progress numeric progress value to display.
     */
    private fun updateProgressText(progress: Int) {
        // Only the bar is clamped. The text shows the raw value, so 150 reads "150" over a full
        // bar.
        progressBar.progress = progress.coerceIn(0, 100)
        tvProgress.text = String.format(Locale.getDefault(), "%d", progress)
    }

    /**
     * Initializes UI and click listeners.
     */
    fun initView(context: Context) {
        LayoutInflater.from(context).inflate(R.layout.vk_progress_layout_v1, this)
        showProgressState()
        btErrorDetail.setOnClickListener { view: View -> this.onBtErrorDetailClick(view) }
        btErrorFeedback.setOnClickListener { view: View -> this.onBtErrorFeedbackClick(view) }
    }

    /**
     * Shows error message and hides progress UI.
     */
    fun showError(errorMessage: String) {
        errorContent = errorMessage
        visibility = VISIBLE
        // INVISIBLE rather than GONE keeps both panels' space, so the overlay's size does not
        // change between states.
        layoutProgress.visibility = INVISIBLE
        layoutResultFailed.visibility = VISIBLE
    }

    /**
     * Hides the entire overlay view.
     */
    fun hide() {
        // Does not reset the panels. showProgressState does not make this view visible again, so
        // it stays GONE after hide until showError is called.
        visibility = GONE
    }

    /**
     * Shows only the progress UI and hides failure UI.
     */
    fun showProgressState() {
        layoutProgress.visibility = VISIBLE
        layoutResultFailed.visibility = INVISIBLE
    }

    /**
     * Updates progress percentage from any thread.
     *
     * @param progress numeric progress value to display.
     */
    fun setProgress2(progress: Int) {
        // Updates immediately on the main thread; from any other thread the update is queued on
        // this view.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            updateProgressText(progress)
        } else {
            post { updateProgressText(progress) }
        }
    }
}
