package com.github.garsario.features.processing

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.ui.binding.ProcessingStatusBinding

/** Shows how far a conversion has come: a bar and the percentage. */
class ProcessingStatusView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {
    private val binding = ProcessingStatusBinding.inflate(LayoutInflater.from(context), this, true)

    /** Progress in percent, 0 to 100. */
    fun setProgress(progress: Int) {
        val percent = progress.coerceIn(0, 100)
        binding.progressBar.setProgressCompat(percent, true)
        binding.tvProgress.text = "$percent%"
    }
}
