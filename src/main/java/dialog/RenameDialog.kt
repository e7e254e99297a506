/*
 * Asks for a new file name, editing only the part before the first dot and keeping the rest as the
 * extension. show builds the dialog and wires both the keyboard Done action and the positive
 * button to submit. submit validates the input, calls onRename with the rebuilt name and
 * dismisses. dismiss clears the dialog and binding, so a later show starts fresh.
 */
package dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.inputmethod.EditorInfo
import android.view.inputmethod.InputMethodManager
import androidx.appcompat.app.AlertDialog
import app.ui.binding.RenameDialogBinding
import kotlin.Function1 as Callback
import com.github.garsario.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class RenameDialog(
    private val context: Context,
    private val currentFileName: String,
    private val onRename: Callback<String, Unit>
) {
    private var binding: RenameDialogBinding? = null
    private var dialog: AlertDialog? = null
    fun show() {
        val inflater = LayoutInflater.from(context)
        binding = RenameDialogBinding.inflate(inflater)
        val extension = extension(currentFileName)
        val baseName = baseName(currentFileName)
        binding?.apply {
            editText.setText(baseName)
            editText.selectAll()
            editText.setOnEditorActionListener { _, actionId, _ ->
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    submit()
                    true
                } else false
            }
        }
        dialog = MaterialAlertDialogBuilder(context)
            .setTitle(R.string.rename)
            .setView(binding?.root)
            .setPositiveButton(R.string.confirm, null)
            .setNegativeButton(R.string.cancel, null)
            .create()
        dialog?.setOnShowListener {
            // Replacing the listener after show keeps the dialog open when submit rejects an empty
            // name, since the builder's own handling would dismiss it on any click.
            dialog?.getButton(AlertDialog.BUTTON_POSITIVE)?.setOnClickListener { submit() }
            binding?.editText?.requestFocus()
            val imm = context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(binding?.editText, InputMethodManager.SHOW_IMPLICIT)
        }
        dialog?.show()
    }

    fun submit() {
        val newBase = binding?.editText?.text?.toString()?.trim() ?: ""
        if (newBase.isEmpty()) {
            binding?.textInputLayout?.error = context.getString(R.string.filename_empty_error)
            return
        }
        // The original extension is appended back to the edited base name
        val ext = extension(currentFileName)
        // For example, "report.tar.gz" edited to "draft" gives "draft.tar.gz"; a name with no
        // usable extension, such as ".env" or "notes.", yields just the trimmed input.
        val finalName = if (ext.isNotEmpty()) "$newBase.$ext" else newBase
        onRename.invoke(finalName)
        dismiss()
    }

    fun baseName(fileName: String): String {
        val dot = fileName.indexOf('.')
        // A leading dot does not count, so ".env" stays whole.
        return if (dot > 0) fileName.substring(0, dot) else fileName
    }

    fun extension(fileName: String): String {
        val dot = fileName.indexOf('.')
        return if (dot > 0 && dot < fileName.length - 1) fileName.substring(dot + 1) else ""
    }

    fun dismiss() {
        dialog?.dismiss()
        dialog = null
        binding = null
    }
}
