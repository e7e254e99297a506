/*
 * Settings screen. onCreate fills in the version and share text and wires each row to an action:
 * going back, sharing the app link, opening feedback with the app's identity, and showing the
 * privacy policy page. The views are lazy lookups that resolve on first use after setContentView.
 */
package com.dalravik.audioconverter

import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import app.core.EdgeToEdgeHelper
import app.util.IntentUtils
import util.toAssetPath
import com.github.daldeno.grow.FeedbackActivity
import com.github.daldeno.widget.SettingItemView
import com.github.garsario.common.WebContainerActivity
import com.google.android.material.appbar.MaterialToolbar

/** 设置页面，展示版本号，并提供分享、反馈与隐私政策入口。 */
class SettingsActivity : BaseAudioActivity() {

    /** 根布局，负责底部 inset 适配。 */
    val rootLayout: View by lazy {
        // Each lazy lookup caches whatever findViewById returns at the first read, so it must not
        // be read before setContentView.
        findViewById(R.id.layout_root)
    }
    val toolbar: MaterialToolbar by lazy {
        findViewById(R.id.toolbar)
    }

    val versionItem: SettingItemView by lazy {
        findViewById(R.id.itemVersion)
    }

    val shareItem: SettingItemView by lazy {
        findViewById(R.id.itemShare)
    }

    val feedbackItem: SettingItemView by lazy {
        findViewById(R.id.itemFeedback)
    }

    val privacyItem: SettingItemView by lazy {
        findViewById(R.id.itemPrivacy)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Edge-to-edge is enabled before the layout is set, and the bottom inset is then applied
        // to the root view.
        enableEdgeToEdge()
        setContentView(R.layout.activity_settings)
        EdgeToEdgeHelper.setupBottomInsets(rootLayout)

        // The toolbar arrow goes through the back dispatcher, so any registered back callbacks run
        // just as they do on a system back.
        toolbar.setNavigationOnClickListener { onNavigateClick(it) }
        // Shows the version name followed by the code in parentheses with no space, for example
        // 1.2.0(15).
        versionItem.setDesc("${IntentUtils.getVersionName(this)}(${IntentUtils.getVersionCode(this)})")
        val appShareText = getString(R.string.cl_share_app, getString(R.string.app_name))
        shareItem.setDesc(appShareText)
        shareItem.setOnClickListener { onShareClick(it) }
        feedbackItem.setOnClickListener { onFeedbackClick(it) }
        privacyItem.setOnClickListener { onPrivacyClick(it) }
    }

    private fun onNavigateClick(v: View) {
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onShareClick(v: View) {
        shareApp()
    }

    private fun onFeedbackClick(v: View) {
        val email = getString(R.string.feedback_email_address)
        val appName = getString(R.string.app_name)
        val versionName = IntentUtils.getVersionName(this)
        val versionCode = IntentUtils.getVersionCode(this).toString()
        FeedbackActivity.start(this, email, appName, versionName, versionCode)
    }

    private fun onPrivacyClick(v: View) {
        // The resource holds a path that toAssetPath converts before WebContainerActivity loads
        // it.
        val inAppPrivacyPolicy =
            getString(R.string.privacy_policy_assets_path).toAssetPath()
        WebContainerActivity.start(
            this,
            inAppPrivacyPolicy,
            getString(R.string.cl_privacy_policy)
        )
    }

    /** 拼接应用名与由包名生成的链接，并交给系统分享。 */
    fun shareApp() {
        // appPackage holds the link built from the package name, not the raw package name. The
        // message puts the app name on the first line and this link on the second.
        val appPackage = IntentUtils.getPlayStoreUrl(packageName)
        val appName = getString(R.string.app_name)
        val shareTitle = getString(R.string.cl_share)
        val shareMessage = "$appName\n$appPackage"
        IntentUtils.shareText(this, shareTitle, shareMessage)
    }

}
