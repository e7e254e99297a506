/*
 * Base activity for view-binding screens that matches the status bar icon contrast to the current
 * night mode each time the activity resumes. It also routes the toolbar home button through the
 * back dispatcher, so tapping it behaves like a back press.
 */
package com.github.garsario.common

import android.content.res.Configuration
import android.view.MenuItem
import androidx.core.view.WindowCompat
import androidx.viewbinding.ViewBinding
import com.github.daldeno.base.BaseVBActivity

abstract class BaseKitVBActivity<VB : ViewBinding> : BaseVBActivity<VB>() {

    val isDarkMode: Boolean
        get() = (resources.configuration.uiMode and Configuration.UI_MODE_NIGHT_MASK) ==
                Configuration.UI_MODE_NIGHT_YES

    fun applyStatusBarStyle() {
        // A light status bar means dark icons, so it is set only outside night mode.
        val isLight = !isDarkMode
        WindowCompat.getInsetsController(window, window.decorView)
            .isAppearanceLightStatusBars = isLight
    }

    override fun onResume() {
        super.onResume()
        applyStatusBarStyle()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }
}
