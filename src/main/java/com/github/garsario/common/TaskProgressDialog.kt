/*
 * Wraps a non-cancelable Material dialog that shows a title, a description, a cancel button and a
 * percentage progress bar for a long-running task. The caller constructs it, may chain setTitle,
 * calls show, then feeds updateDescription and updateProgress from any thread and finally calls
 * dismiss. Those two update methods either write the views directly or post the write to a Handler
 * bound to the main looper, so background callers never touch views themselves. When a cancel
 * callback is given, it receives the dialog itself, so it can dismiss it.
 */
package com.github.garsario.common

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import kotlin.Function1 as Callback
import com.lorretec.AndroidUtils
import com.github.garsario.R
import com.google.android.material.button.MaterialButton
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.progressindicator.LinearProgressIndicator
import androidx.core.math.MathUtils as RangeUtils

class TaskProgressDialog(context: Context, private val callback: Callback<TaskProgressDialog, Unit>? = null) {
    private val handler: Handler
    private val dialog: AlertDialog
    private val progressBar: LinearProgressIndicator
    private val progressText: TextView
    private val descText: TextView
    private val titleText: TextView
    private val cancelButton: MaterialButton

    init {
        // Bound to the main looper rather than the constructing thread, so posted updates always
        // run on the UI thread.
        handler = Handler(Looper.getMainLooper())
        val view = LayoutInflater.from(context).inflate(R.layout.m3_dialog_task_progress, null)
        progressBar = view.findViewById(R.id.progressBar)
        progressText = view.findViewById(R.id.tv_progress)
        descText = view.findViewById(R.id.tv_desc)
        titleText = view.findViewById(R.id.tv_title)
        cancelButton = view.findViewById(R.id.bt_cancel)
        dialog = MaterialAlertDialogBuilder(context)
            .setView(view)
            .setCancelable(false)
            .create()
        // The cancel button is only offered when a callback was supplied.
        if (callback == null) {
            cancelButton.visibility = View.GONE
        } else {
            cancelButton.visibility = View.VISIBLE
            cancelButton.setOnClickListener { callback.invoke(this) }
        }
    }


    fun dismiss() {
        dialog.dismiss()
    }

    /**
     * Writes the view directly without posting, so it belongs on the main thread. It returns the
     * same instance for chaining before show.
     */
    fun setTitle(text: String): TaskProgressDialog {
        titleText.text = text
        return this
    }

    fun show() {
        dialog.show()
    }

    // Safe to call from any thread; off the main thread the update is posted.
    fun updateDescription(desc: String) {
        if (AndroidUtils.isMainThread()) {
            descText.text = desc
            return
        }
        handler.post { descText.text = desc }
    }

    // Safe to call from any thread; off the main thread the update is posted.
    fun updateProgress(progress: Int) {
        if (AndroidUtils.isMainThread()) {
            applyProgress(progress)
            return
        }
        handler.post { applyProgress(progress) }
    }

    /**
     * Public but not thread-aware, unlike updateProgress, so direct callers must already be on the
     * main thread. The value is clamped to 0..100 before display: 150 shows as 100% and -5 shows
     * as 0%. The bar animates to the new value.
     */
    fun applyProgress(progress: Int) {
        val clamped = RangeUtils.clamp(progress, 0, 100)
        progressBar.setProgress(clamped, true)
        progressText.text = "$clamped%"
    }
}
