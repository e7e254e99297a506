/*
 * Shows the settings screen. After applying bottom insets, it fills the version row as name(code)
 * and puts the app name into the share description. Each row then opens either a share sheet or a
 * web page in WebActivity.
 */
package com.galrotor.video2audio

import com.github.daldeno.WebActivity
import com.github.daldeno.base.BaseVBActivity
import app.core.EdgeToEdgeHelper
import com.galrotor.video2audio.databinding.SettingsBinding
import app.util.IntentUtils

class SettingsCNActivity : BaseVBActivity<SettingsBinding>() {

    override fun createBinding(): SettingsBinding {
        return SettingsBinding.inflate(layoutInflater)
    }

    override fun initialize() {
        EdgeToEdgeHelper.setupBottomInsets(binding.layoutRoot)

        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        // E.g. version name 1.2.0 with code 12 is displayed as 1.2.0(12).
        binding.itemVersion.setDesc(
            IntentUtils.getVersionName(this) + "(" +
                    IntentUtils.getVersionCode(this) + ")"
        )
        binding.itemShare.setDesc(getString(R.string.cl_share_app, getString(R.string.app_name)))

        binding.itemShare.setOnClickListener { shareApp() }
        // An empty title is passed here, while the agreement and policy rows pass their string
        // resources as titles.
        binding.itemFeedback.setOnClickListener { WebActivity.start(this, "", "https://jsj.top/f/FORM_ID") }
        binding.itemUserAgreement.setOnClickListener {
            WebActivity.start(
                this,
                getString(R.string.cn_user_agreement),
                "https://www.app-studio.example/vtm/agreement"
            )
        }

        binding.itemPrivacyPolicy.setOnClickListener {
            WebActivity.start(
                this,
                getString(R.string.cl_privacy_policy),
                "https://www.app-studio.example/vtm/privacy"
            )
        }
    }

    private fun shareApp() {
        // The shared text is the app name, a newline, then the store link built from this package
        // name.
        val message = getString(R.string.app_name) + "\n" +
                IntentUtils.getPlayStoreUrl(packageName)
        IntentUtils.shareText(this, getString(R.string.cl_share), message)
    }
}
