/*
 * Wraps a Material bottom sheet dialog in a shared frame (title, cancel and confirm icons,
 * divider) and inflates a subclass's own layout into it. Subclasses give the layout id and fill it
 * in bindContent. show builds the frame, hands the root to bindContent and opens the dialog, then
 * sizes and configures the sheet once it appears. The view accessors read rootView, so they work
 * only after show has run.
 */
package dialog

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import com.github.garsario.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.divider.MaterialDivider

abstract class BottomSheetBase(
    val context: Context,
    private val contentLayoutId: Int,
    private val heightRatio: Float? = null,
    private val fixedHeight: Int? = null,
    private val draggable: Boolean = true,
    private val expanded: Boolean = true
) {
    /**
     * Created with the object and reused across show calls; each show replaces its content view.
     */
    val dialog: BottomSheetDialog = BottomSheetDialog(context)
    lateinit var rootView: View
    lateinit var titleView: TextView
    /**
     * Called from show with the frame root after the content layout is inflated and before the
     * dialog appears, so subclass lookups can reach both frame and content views.
     */
    abstract fun bindContent(root: View)
    open fun show(dialogTitle: String = "") {
        rootView = LayoutInflater.from(context).inflate(R.layout.dialog_mk_base_bottom_sheet, null)
        dialog.setContentView(rootView)

        val container = rootView.findViewById<FrameLayout>(R.id.layout_content)
        LayoutInflater.from(context).inflate(contentLayoutId, container, true)

        titleView = rootView.findViewById(R.id.tv_title)
        titleView.text = dialogTitle

        rootView.findViewById<ImageView>(R.id.iv_cancel).setOnClickListener {
            dialog.dismiss()
        }

        bindContent(rootView)
        dialog.setOnShowListener {
            // The sheet container exists only once the dialog is shown, so sizing happens here; if
            // it is missing, the sheet keeps its default size and behavior.
            val bottomSheet = (it as BottomSheetDialog).findViewById<View>(com.google.android.material.R.id.design_bottom_sheet) ?: return@setOnShowListener
            val behavior = BottomSheetBehavior.from(bottomSheet)
            val params = bottomSheet.layoutParams
            val displayMetrics = context.resources.displayMetrics
            // A fixed height wins over a screen ratio; otherwise wrap the content
            params.height = when {
                fixedHeight != null -> fixedHeight
                // For example, a ratio of 0.5 on a 2000-pixel-high display gives 1000 pixels.
                heightRatio != null -> (displayMetrics.heightPixels * heightRatio).toInt()
                else -> ViewGroup.LayoutParams.WRAP_CONTENT
            }
            bottomSheet.layoutParams = params

            behavior.isDraggable = draggable
            if (expanded) {
                behavior.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                behavior.state = BottomSheetBehavior.STATE_COLLAPSED
                behavior.isHideable = false
            }
        }
        dialog.show()
    }
    fun setTitle(title: CharSequence) {
        titleView.text = title
    }

    fun getString(resId: Int): String = context.getString(resId)
    fun dismiss() = dialog.dismiss()

    val cancelIcon: ImageView
        get() = rootView.findViewById(R.id.iv_cancel)

    val confirmIcon: ImageView
        get() = rootView.findViewById(R.id.iv_confirm)

    fun hideTitleDivider() {
        titleDivider.visibility = View.GONE
    }

    val titleDivider: MaterialDivider
        get() = rootView.findViewById(R.id.title_divider)

    val bottomSheetView: View?
        get() = dialog.findViewById(com.google.android.material.R.id.design_bottom_sheet)
}
