/*
 * Shows a non-cancelable progress dialog whose view comes from an inflated binding. Call show()
 * before sending progress, since updateProgress writes only while the dialog is showing. dismiss()
 * also drops the binding.
 */
package color.picker

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AlertDialog
import app.binding.DialogProcessingBinding
import com.github.daldeno.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class LoadingDialog(
  val context: Context,
  val callback: (() -> Unit)? = null
) {
  private var dialog: AlertDialog? = null
  private var binding: DialogProcessingBinding? = null

  fun dismiss() {
    if (dialog?.isShowing == true) {
      dialog?.dismiss()
    }
    binding = null
  }

  fun isShowing(): Boolean {
    return dialog?.isShowing ?: false
  }

  fun show() {
    binding = DialogProcessingBinding.inflate(LayoutInflater.from(context))

    // The cancel button stays invisible but keeps its space when no callback was given.
    if (callback == null) {
      binding?.btCancel?.visibility = View.INVISIBLE
    }
    else {
      binding?.btCancel?.visibility = View.VISIBLE
      binding?.btCancel?.setOnClickListener {
        // The dialog closes before the callback runs.
        dismiss()
        callback.invoke()
      }
    }

    val builder = MaterialAlertDialogBuilder(context)
    builder.setTitle(R.string.cl_processing)
    builder.setView(binding?.root)
    builder.setCancelable(false)

    dialog = builder.show()
  }

  fun setProgress(p: Int) {
    // Values outside 0..100 are clamped, so 150 shows as "100%".
    val percent = p.coerceIn(0, 100)
    updateProgress(percent, "$percent%")
  }

  fun setProgressFraction(p: Int, maxP: Int) {
    // For p = 3 and maxP = 4 this gives 0.75 * 100 = 75, shown as "75%".
    val percent = (p * 1.0f / maxP * 100).toInt()
    updateProgress(percent, "$percent%")
  }

  fun updateProgress(p: Int, msg: String) {
    if (dialog?.isShowing == true) {
      binding?.message?.text = msg
      binding?.progressBar?.progress = p
    }
  }
}
