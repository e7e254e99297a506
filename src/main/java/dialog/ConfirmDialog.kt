/*
 * Shows a non-cancelable Material alert holding a two-button layout, where btnHome runs the
 * optional positive action and btnBack the optional negative one. Back presses and outside taps do
 * not close it. Each button dismisses the dialog first and then invokes its action, if any.
 */
package dialog

import android.content.Context
import android.view.LayoutInflater
import app.ui.binding.DeleteFinishBinding
import kotlin.Function0 as Action
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ConfirmDialog(
    context: Context,
    private val positiveAction: Action<Unit>? = null,
    private val negativeAction: Action<Unit>? = null
) {
    private val binding = DeleteFinishBinding.inflate(LayoutInflater.from(context))
    private val dialog = MaterialAlertDialogBuilder(context)
        .setView(binding.root)
        .setCancelable(false)
        .create()

    init {
        dialog.setCanceledOnTouchOutside(false)

        binding.btnBack.setOnClickListener { onNegativeClick() }
        binding.btnHome.setOnClickListener { onPositiveClick() }
    }

    fun show() = dialog.show()

    private fun onNegativeClick() {
        dialog.dismiss()
        negativeAction?.invoke()
    }

    private fun onPositiveClick() {
        dialog.dismiss()
        positiveAction?.invoke()
    }

    fun dismiss() = dialog.dismiss()
}
