/*
 * Installs window-inset listeners on a root view that turn system-bar insets into padding, so
 * content drawn edge to edge clears the status and navigation bars. ViewCompat keeps one listener
 * per view, so calling any setup method again on the same root replaces the earlier listener.
 * setupInsets adds the insets to padding captured at setup time, while the other setup methods
 * overwrite padding sides outright on every inset dispatch. disableFitsSystemWindows lets the
 * window draw behind the system bars, and postLightStatusBars sets the status-bar icon colour from
 * a posted runnable.
 */
package app.core

import android.app.Activity
import android.view.View
import android.view.Window
import androidx.appcompat.widget.Toolbar
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.core.view.updatePadding
import app.inset.EdgeInsetsConfig
import com.google.android.material.appbar.AppBarLayout
import com.google.android.material.card.MaterialCardView

/**
 * 全局/沉浸模式下视图的边距设置帮助类
 */
object EdgeToEdgeHelper {

    /**
     * 为指定的视图设置 Insets
     *
     * @param rootView        要应用 Insets 的根视图
     * @param topView         要应用顶部 Insets 的视图，为 null 时使用根视图
     * @param bottomView      要应用底部 Insets 的视图，为 null 时使用根视图
     * @param config          视图 Insets 配置
     */
    fun setupInsets(rootView: View, topView: View? = null, bottomView: View? = null, config: EdgeInsetsConfig = EdgeInsetsConfig()) {
        // Base padding is read once, outside the listener, so repeated dispatches do not stack:
        // base 16 plus a top inset of 24 gives 40 every time, not 64. When topView or bottomView
        // is null the base is 0, so the root's padding on that side becomes exactly the inset.
        val topPaddingBase = topView?.paddingTop ?: 0
        val bottomPaddingBase = bottomView?.paddingBottom ?: 0
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val params = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // 应用顶部 Insets
            if (config.applyTop) (topView ?: rootView).updatePadding(top = topPaddingBase + params.top)
            // 应用底部 Insets
            if (config.applyBottom) (bottomView ?: rootView).updatePadding(bottom = bottomPaddingBase + params.bottom)
            // Returning CONSUMED stops child views from receiving these insets. Returning the
            // original insets lets children apply them as well.
            if (config.consumeInsets) {
                WindowInsetsCompat.CONSUMED
            } else {
                insets
            }
        }
    }

    /**
     * The root takes the left, right and bottom insets with zero top padding. The app bar takes
     * the top inset, and its other three sides are set to 0.
     */
    fun setupAppBarInsets(layoutRoot: View, appBar: AppBarLayout) {
        ViewCompat.setOnApplyWindowInsetsListener(layoutRoot) { v: View, insets: WindowInsetsCompat ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(inset.left, 0, inset.right, inset.bottom)
            appBar.setPadding(0, inset.top, 0, 0)
            insets
        }
    }

    /**
     * 设置带有 Card 的区域 Insets
     */
    fun setupCardInsets(layoutRoot: View, bottomView: View) {
        // The root takes the left, right and top insets. The bottom inset goes only to bottomView,
        // and the root's bottom padding is set to 0.
        ViewCompat.setOnApplyWindowInsetsListener(layoutRoot) { v: View, insets: WindowInsetsCompat ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(inset.left, inset.top, inset.right, 0)
            // A MaterialCardView receives the inset as content padding, inside its card area, and
            // keeps its other content-padding sides. Any other view has only its bottom padding
            // replaced.
            if (bottomView is MaterialCardView) {
                bottomView.setContentPadding(bottomView.contentPaddingLeft, bottomView.contentPaddingTop, bottomView.contentPaddingRight, inset.bottom)
            } else {
                bottomView.setPadding(bottomView.paddingLeft, bottomView.paddingTop, bottomView.paddingRight, inset.bottom)
            }
            insets
        }
    }

    /**
     * 设置底部 Insets，bottom 小于 0 时使用系统栏底部 Insets
     */
    fun setupBottomInsets(layoutRoot: View, bottom: Int = -1) {
        ViewCompat.setOnApplyWindowInsetsListener(layoutRoot) { v: View, insets: WindowInsetsCompat ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            // A bottom of 0 or more overrides the inset: for example, 0 removes bottom padding,
            // while the default of -1 uses the system-bar bottom inset.
            v.setPadding(inset.left, inset.top, inset.right, if (bottom < 0) inset.bottom else bottom)
            insets
        }
    }

    /**
     * 设置 Toolbar 页面 Insets
     */
    fun setupToolbarInsets(layoutRoot: View, toolbar: Toolbar) {
        ViewCompat.setOnApplyWindowInsetsListener(layoutRoot) { v: View, insets: WindowInsetsCompat ->
            val inset = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(inset.left, 0, inset.right, inset.bottom)
            // Only the toolbar's top padding is replaced, by the inset alone rather than added to
            // it. Its left, right and bottom padding stay as they were.
            toolbar.setPadding(toolbar.paddingLeft, inset.top, toolbar.paddingRight, toolbar.paddingBottom)
            insets
        }
    }

    /**
     * 禁用系统窗口适应，即禁用 `android:fitsSystemWindows="true"` 之类的设置
     */
    fun disableFitsSystemWindows(window: Window?) {
        // A null window is ignored without error.
        if (window != null) WindowCompat.setDecorFitsSystemWindows(window, false)
    }

    fun postLightStatusBars(activity: Activity?, lightStatusBar: Boolean) {
        if (activity != null) {
            val window = activity.window
            // Posting to the decor view runs the change later on its message queue, not during
            // this call.
            window.decorView.post {
                // 使用 Window 及其 DecorView 创建 WindowInsetsController；false 时状态栏图标为白色
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = lightStatusBar
            }
        }
    }
}
