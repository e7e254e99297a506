package color.picker

import android.content.Context
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.Window
import com.github.daldeno.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog

/**
 * Subclasses set the height with getPeekHeight() in pixels, which wins when positive, or
 * getHeightFraction(); if neither is positive the sheet wraps its content. It always opens
 * expanded.
 */
abstract class BaseBottomSheetDialog(context: Context) : BottomSheetDialog(context) {
    var sheetBehavior: BottomSheetBehavior<View>? = null
        private set

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This runs before subclasses set content in their own onCreate, because window features
        // cannot be requested after content is added.
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        window?.setBackgroundDrawableResource(android.R.color.transparent)
    }

    /**
     * Return a fixed height in pixels, e.g., 300dp converted to pixels.
     * This should be overridden by subclasses to provide specific height.
     */
    protected open fun getPeekHeight(): Int = -1

    /**
     * Return a height as a fraction of the screen height, between 0 and 1.
     * For example, 0.5f means 50% of the screen height.
     * Only used when getPeekHeight() does not return a positive value.
     */
    protected open fun getHeightFraction(): Float = -1f

    // Applies the configured height to the bottom sheet and expands it.
    private fun updateSheetLayout() {
        // This view exists only after super.setContentView has wrapped the content. If it is
        // absent, nothing changes and sheetBehavior stays null.
        val ds = findViewById<View>(R.id.design_bottom_sheet)
        if (ds != null) {
            sheetBehavior = BottomSheetBehavior.from(ds)
            val peekHeight = getPeekHeight()
            val fraction = getHeightFraction()

            if (peekHeight > 0) {
                ds.layoutParams.height = peekHeight
                sheetBehavior?.peekHeight = peekHeight
                sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            } else if (fraction > 0f) {
                val screenHeight = context.resources.displayMetrics.heightPixels
                // The result is truncated. For example, a 2000 px screen with fraction 0.6 gives
                // 1200 px.
                val heightPx = (screenHeight * fraction).toInt()
                ds.layoutParams.height = heightPx
                sheetBehavior?.peekHeight = heightPx
                sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            } else {
                // In this branch peekHeight is not set, so the behavior keeps its own value.
                ds.layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                sheetBehavior?.state = BottomSheetBehavior.STATE_EXPANDED
            }
        }
    }

    /**
     * Every setContentView overload reapplies the sheet layout after the content is in place.
     */
    override fun setContentView(view: View) {
        super.setContentView(view)
        updateSheetLayout()
    }

    override fun setContentView(view: View, params: ViewGroup.LayoutParams?) {
        super.setContentView(view, params)
        updateSheetLayout()
    }

    override fun setContentView(layoutResID: Int) {
        super.setContentView(layoutResID)
        updateSheetLayout()
    }
}
