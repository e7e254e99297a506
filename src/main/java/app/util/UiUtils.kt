/*
 * Stateless helpers for layout math, unit conversion and window styling. The rect helpers map src
 * into dst with a CENTER-fitting Matrix, and the conversions read density or scaledDensity from
 * the display metrics and round to the nearest pixel.
 */
package app.util

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.ColorStateList
import android.content.res.Resources
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.DisplayMetrics
import android.view.View
import android.view.Window
import android.view.WindowManager
import androidx.annotation.DimenRes
import androidx.appcompat.app.AppCompatActivity
import androidx.core.graphics.drawable.DrawableCompat
import com.lorretec.media.Resolution

object UiUtils {
    /**
     * 返回 src 按比例缩放到尽可能大并完全容纳在 dst 内后的新矩形（保留 src 的长宽比例）。
     * 使用 ScaleToFit.CENTER，因此结果在 dst 中居中
     */
    fun fitRectToRectCenter(src: RectF, dst: RectF): RectF {
        // Example: src 0,0,200,100 into dst 0,0,100,100 scales by 0.5 and centers vertically,
        // giving 0,25,100,75.
        val matrix = Matrix()
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        val target = RectF()
        matrix.mapRect(target, src)
        return target
    }

    /**
     * 整除，结果至少为 1
     */
    fun divideAtLeastOne(totalWidth: Int, count: Int): Int {
        // Example: 5 / 10 is 0 in integer division and is raised to 1. A count of 0 throws
        // ArithmeticException.
        return (totalWidth / count).coerceAtLeast(1)
    }

    fun dp2px(context: Context, dpValue: Float): Int {
        val density = context.resources.displayMetrics.density
        // Adding 0.5 before truncation rounds to the nearest value for non-negative input. For
        // example, 10dp at density 2.75 is 27.5 and becomes 28.
        return (dpValue * density + 0.5f).toInt()
    }

    /**
     * return size if not scaled,else new size.
     */
    fun scaleToFit(width: Int, height: Int, toWidth: Int, toHeight: Int): IntArray? {
        if (width <= 0 || height <= 0 || toWidth <= 0 || toHeight <= 0) {
            return null
        }
        if (width == toWidth && height == toHeight) {
            return intArrayOf(width, height)
        }
        // The larger ratio picks the limiting side, and it can be below 1, so a size can grow. For
        // example, 1000x500 to 800x800 gives 1.25 and 800x400, and 400x300 to 800x800 gives 0.5
        // and 800x600. Results are truncated.
        val ratio = maxOf((width * 1.0f) / toWidth, (height * 1.0f) / toHeight)
        val scaledWidth = (width / ratio).toInt()
        val scaledHeight = (height / ratio).toInt()
        return intArrayOf(scaledWidth, scaledHeight)
    }

    fun getDimenPixelSize(res: Resources, @DimenRes id: Int): Int {
        return res.getDimensionPixelSize(id)
    }

    @SuppressLint("DiscouragedApi")
    fun getStatusBarHeight(context: Context): Int {
        val resourceId: Int = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return context.resources.getDimensionPixelSize(resourceId)
    }

    /**
     * 获取屏幕分辨率（像素）
     */
    fun getScreenResolution(context: Context): Resolution {
        val dm = DisplayMetrics()
        val windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
        windowManager.defaultDisplay.getMetrics(dm)
        return Resolution(dm.widthPixels, dm.heightPixels)
    }

    fun px2dp(context: Context, pxValue: Float): Int {
        val density = context.resources.displayMetrics.density
        return (pxValue / density + 0.5f).toInt()
    }

    fun px2sp(context: Context, pxValue: Float): Int {
        // scaledDensity includes the user's font size setting, so the same px value gives a
        // smaller sp when fonts are enlarged.
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (pxValue / fontScale + 0.5f).toInt()
    }

    /**
     * @param showStatusBar true 显示状态栏
     * @param showNavBar true 显示导航栏
     */
    fun setSystemUiFlags(activity: AppCompatActivity, showStatusBar: Boolean, showNavBar: Boolean) {

        // Both branches keep sticky immersive mode and the layout flags that let content draw
        // behind the bars. Hiding the status bar adds only FULLSCREEN.
        val flags: Int = if (!showStatusBar) {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or
                    View.SYSTEM_UI_FLAG_FULLSCREEN
        } else {
            View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN or
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION or View.SYSTEM_UI_FLAG_LAYOUT_STABLE
        }
        // Hiding the navigation bar adds HIDE_NAVIGATION on top of the status-bar choice, which
        // gives four possible flag sets.
        val flags2: Int = if (!showNavBar) {
            flags or View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
        } else {
            flags
        }
        val window = activity.window
        val decorView = window.decorView
        decorView.systemUiVisibility = flags2
        val actionBar = activity.supportActionBar
        actionBar?.hide()
        if (!showNavBar) {
            setBarColor(window, Color.TRANSPARENT)
        }
    }


    fun setBarColor(window: Window, color: Int) {
        // FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS is needed for the window to paint the bar colors. The
        // same color goes to both bars.
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
        window.navigationBarColor = color
        window.statusBarColor = color
    }

    @Deprecated("使用： calculateRectToRectCenterFit 函数代替吧")
    fun fitRectToRectCenterSafe(src: RectF?, dst: RectF?): RectF? {
        // If either argument is null this returns null instead of mapping, unlike
        // fitRectToRectCenter.
        if (src == null || dst == null) {
            return null
        }
        val matrix = Matrix()
        matrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER)
        val target = RectF()
        matrix.mapRect(target, src) // 直接修改 target
        return target
    }

    fun sp2px(context: Context, spValue: Float): Int {
        val fontScale = context.resources.displayMetrics.scaledDensity
        return (spValue * fontScale + 0.5f).toInt()
    }

    fun tintDrawable(drawable: Drawable, colors: ColorStateList): Drawable {
        // The tint is set on the wrapped drawable, so callers must use the returned drawable.
        val wrappedDrawable = DrawableCompat.wrap(drawable) // 兼容性包装
        DrawableCompat.setTintList(wrappedDrawable, colors) // 设置染色色彩
        return wrappedDrawable
    }
}
