package app.dialog

import android.app.Dialog
import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import com.github.garsario.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * A dialog with a title, the content of [layoutRes] and Cancel and Confirm buttons; subclasses
 * bind the content and handle [confirm]. Its width is [widthRatio] of the screen, at least 280dp.
 */
abstract class BaseDialog(
    private val context: Context,
    @LayoutRes private val layoutRes: Int,
    private val widthRatio: Float = 0.8f,
) {
    private val rootView: View = LayoutInflater.from(context).inflate(R.layout.dialog_base_frame, null)
    private var dialog: Dialog? = null

    /** The Confirm button; subclasses set what it does. */
    val confirm: View = rootView.findViewById(R.id.btn_confirm)

    abstract fun onBindView(rootView: View)

    fun dialogContext(): Context = context

    fun dialog(): Dialog = dialog ?: throw IllegalStateException("Dialog not shown")

    fun getString(@StringRes resId: Int): String = context.getString(resId)

    fun dismissDialog() {
        dialog?.dismiss()
    }

    fun show(title: String) {
        rootView.findViewById<TextView>(R.id.tv_dialog_title).text = title
        val content = rootView.findViewById<FrameLayout>(R.id.layout_dialog_content)
        LayoutInflater.from(context).inflate(layoutRes, content, true)
        rootView.findViewById<View>(R.id.btn_cancel).setOnClickListener { dismissDialog() }
        onBindView(content)
        val shown = MaterialAlertDialogBuilder(context).setView(rootView).show()
        val metrics = context.resources.displayMetrics
        val minWidth = (280 * metrics.density).toInt()
        shown.window?.setLayout(maxOf((metrics.widthPixels * widthRatio).toInt(), minWidth), ViewGroup.LayoutParams.WRAP_CONTENT)
        dialog = shown
    }
}
