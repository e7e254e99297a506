/*
 * Builds and shows Material alert dialogs from optional texts and callbacks. The title, message
 * and negative button are added only when their text is non-empty, while the positive button is
 * always present.
 */
package color.picker

import android.content.Context
import com.google.android.material.dialog.MaterialAlertDialogBuilder

object AlertDialogHelper {

  fun showAlert(context: Context,
                title: String? = null,
                message: String? = null,
                positiveText: String = context.getString(android.R.string.ok),
                negativeText: String? = null,
                positiveAction: (() -> Unit)? = null,
                negativeAction: (() -> Unit)? = null
  ) {
    val builder = MaterialAlertDialogBuilder(context)
    if (!title.isNullOrEmpty()) {
      builder.setTitle(title)
    }
    if (!message.isNullOrEmpty()) {
      builder.setMessage(message)
    }
    // A null positiveAction still leaves a working button, and that button just closes the dialog.
    builder.setPositiveButton(positiveText) { _, _ -> positiveAction?.invoke() }
    if (!negativeText.isNullOrEmpty()) {
      builder.setNegativeButton(negativeText) { _, _ -> negativeAction?.invoke() }
    }
    builder.show()
  }

  fun createBuilder(context: Context): MaterialAlertDialogBuilder {
    return MaterialAlertDialogBuilder(context)
  }
}
