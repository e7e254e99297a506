/*
 * Shows a dialog where the user picks an output filename and one of the AudioTagOutputExt formats,
 * then passes the final name with its extension to SaveListener.onSave. The name field starts as
 * displayName without its extension, and the toggle group starts on the button for that extension.
 * A button-check listener keeps the field's suffix matching the chosen format, and the confirm
 * listener joins the trimmed name and the extension.
 */
package app.save

import android.content.Context
import android.content.DialogInterface
import android.view.LayoutInflater
import android.widget.EditText
import android.widget.Toast
import app.files.FilenameWrapper
import app.util.FileSizes
import com.github.garsario.R
import com.github.garsario.data.audio.AudioTagOutputExt
import com.google.android.material.button.MaterialButtonToggleGroup
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputLayout

class SaveConfigDialog(
    val context: Context,
    val displayName: String,
    val listener: SaveListener,
) {

    interface SaveListener {
        fun onSave(fileName: String, ext: AudioTagOutputExt)
    }

    fun showSaveDialog() {
        val v = LayoutInflater.from(context)
            .inflate(R.layout.vc_dialog_audio_tags_save_config, null)
        val editText = v.findViewById<EditText>(R.id.et_edit)
        val textEdit = v.findViewById<TextInputLayout>(R.id.text_edit)
        val group = v.findViewById<MaterialButtonToggleGroup>(R.id.tg_format)

        editText.filters = arrayOf(FileSizes.filenameFilter())

        val wrapper = FilenameWrapper(displayName)
        val fileName = wrapper.nameWithoutExtension
        val ext = wrapper.extension

        editText.setText(fileName)
        editText.setSelection(fileName.length)

        val update = MaterialButtonToggleGroup.OnButtonCheckedListener { _, _, _ ->
            val format = extForButtonId(group.checkedButtonId)
            textEdit.suffixText = ".${format.extension}"
        }

        // The listener is registered before check() so the first check also sets the suffix text.
        group.addOnButtonCheckedListener(update)
        group.check(buttonIdForExt(ext))

        MaterialAlertDialogBuilder(context)
            .setTitle(R.string.cl_save)
            .setView(v)
            .setPositiveButton(R.string.cl_confirm, ConfirmClickListener(editText, this, group))
            .setNegativeButton(R.string.cl_cancel, CancelClickListener())
            .show()
    }

    /**
     * Any extension other than aac, m4a or flac, including an empty one, preselects MP3.
     */
    private fun buttonIdForExt(ext: String): Int =
        when (ext) {
            AudioTagOutputExt.AAC.extension -> R.id.bt_aac
            AudioTagOutputExt.M4A.extension -> R.id.bt_m4a
            AudioTagOutputExt.FLAC.extension -> R.id.bt_flac
            else -> R.id.bt_mp3
        }

    /**
     * An unknown button id, or -1 when nothing is checked, maps to MP3, which matches the default
     * in buttonIdForExt.
     */
    private fun extForButtonId(id: Int) = when (id) {
        R.id.bt_m4a -> AudioTagOutputExt.M4A
        R.id.bt_aac -> AudioTagOutputExt.AAC
        R.id.bt_flac -> AudioTagOutputExt.FLAC
        else -> AudioTagOutputExt.MP3
    }

    // Listener classes

    private class ConfirmClickListener(
        private val editText: EditText,
        private val dialog: SaveConfigDialog,
        private val group: MaterialButtonToggleGroup,
    ) : DialogInterface.OnClickListener {

        override fun onClick(dialog: DialogInterface?, which: Int) {
            val newName = editText.text.trim().toString()

            if (newName.isEmpty()) {
                Toast.makeText(
                    this@ConfirmClickListener.dialog.context,
                    R.string.cl_msg_filename_cannot_be_empty, Toast.LENGTH_LONG
                )
                    .show()
                return
            }

            val ext =
                this@ConfirmClickListener.dialog.extForButtonId(group.checkedButtonId)
            this@ConfirmClickListener.dialog.listener.onSave("$newName.${ext.extension}", ext)
            dialog?.dismiss()
        }
    }

    private class CancelClickListener : DialogInterface.OnClickListener {
        override fun onClick(dialog: DialogInterface?, which: Int) {
            dialog?.dismiss()
        }
    }

}
