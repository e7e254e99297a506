/*
 * Customizes the base main activity's permission flow. It always asks for a custom rationale and
 * shows its own Chinese dialog before the request. When permissions are denied, it falls back to
 * the privacy dialog, whose agreement shows the consent form and then grants consent.
 */
package com.galrotor.video2audio

import android.content.DialogInterface
import android.content.Intent
import com.dalravik.audioconverter.MainActivity
import consent.ConsentManager
import color.picker.AlertDialogHelper

class MainCNActivity : MainActivity() {
    override fun shouldShowCustomRationale(): Boolean {
        return true
    }

    override fun canRequestPermissions(): Boolean {
        return ConsentManager.getForm().isRequired(this)
    }

    override fun showPermissionDialog(
        showRationale: Boolean,
        onAgreed: () -> Unit
    ) {
        AlertDialogHelper.createBuilder(this)
            .setTitle(getString(R.string.app_name) + "需要访问您的手机读SD卡权限和写SD卡权限")
            .setMessage("手机读SD卡权限和写SD卡权限将被用于读取相册视频音频和保存生成的视频、音频")
            .setPositiveButton("允许授权") { di: DialogInterface?, which: Int ->
                di?.dismiss()
                // onAgreed runs only from the positive button; the negative button just closes the
                // dialog, so the request does not go ahead from there.
                onAgreed.invoke()
            }
            .setNegativeButton("不允许") { di: DialogInterface?, which: Int ->
                di?.dismiss()
            }
            .show()
    }

    /**
     * Agreement goes through the same dialog, so the caller's action waits until the user confirms
     * it.
     */
    override fun invokeAgreed(onAgreed: () -> Unit) {
        showPermissionDialog(false, onAgreed)
    }

    override fun onPermissionsDenied() {
        PrivacyDialog.show(
            this,
            PrivacyDialog.Options(
                onAgree = {
                    ConsentManager.getForm().show(this)
                    ConsentManager.grantConsent(applicationContext)
                },
                onCancel = { finish() },
                termsOfServiceUrl = "https://www.app-studio.example/vtm/agreement",
                privacyPolicyUrl = "https://www.app-studio.example/vtm/privacy"
            )
        )
    }

    override fun openSettings() {
        startActivity(Intent(this, SettingsCNActivity::class.java))
    }
}
