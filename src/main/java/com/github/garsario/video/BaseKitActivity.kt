/*
 * Base activity that sends the toolbar's home button through the back-press dispatcher and, on
 * each resume, sets the status-bar icon style from the night-mode flag. Its toolbar helpers
 * install a Toolbar as the action bar and turn on the up arrow.
 */
package com.github.garsario.video

import android.content.res.Configuration
import android.os.Bundle
import android.view.MenuItem
import androidx.appcompat.app.AppCompatActivity
import androidx.appcompat.widget.Toolbar
import androidx.core.view.WindowCompat

abstract class BaseKitActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {

        super.onCreate(savedInstanceState)
    }

    // 处理工具栏返回按钮点击
    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Routing home through onBackPressedDispatcher lets any registered back callbacks run,
        // rather than only finishing the activity.
        if (item.itemId == android.R.id.home) {
            // 调用 OnBackPressedDispatcher 的 onBackPressed 方法
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    override fun onResume() {
        super.onResume()
        // Runs on each resume so the status bar matches the current uiMode whenever the screen
        // returns.
        updateSystemBarsAppearance()
    }

    /*------------------------- 工具方法 -------------------------*/

    fun isDarkMode(): Boolean =
        (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES

    fun setToolbarTitle(title: String?) {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        this.title = title
    }

    /**
     * 子Activity可以调用此方法来设置Toolbar
     *
     * @param toolbar 要设置的Toolbar实例
     */
    fun setupToolbar(toolbar: Toolbar?) {
        toolbar?.let {
            // setSupportActionBar must come first, because supportActionBar is null until then and
            // showBackButton would do nothing.
            setSupportActionBar(it)
            showBackButton()
        }
    }


    /** 启用ActionBar返回按钮 */
    fun enableHomeUp() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }

    /**显示返回按钮的通用方法*/
    fun showBackButton() {
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
    }


    /**更新系统栏的明暗模式以适应当前主题*/
    fun updateSystemBarsAppearance() {
        // In day mode this is true, so status-bar icons are drawn dark on a light bar; in night
        // mode it is false and the icons stay light.
        val isDarkTheme = !isDarkMode()
        val controller = WindowCompat.getInsetsController(
            window,
            window.decorView
        )
        controller.isAppearanceLightStatusBars = isDarkTheme // 状态栏前景（如电池、时间图标）是深色还是浅色
    }

    companion object {
        const val EXTRA_DATA_KEY = "_data"
    }
}
