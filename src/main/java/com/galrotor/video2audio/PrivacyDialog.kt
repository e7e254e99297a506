/*
 * Builds and shows a non-cancelable dialog that asks the user to accept the terms of service and
 * the privacy policy. show inflates the layout and has setupContent turn the two bracketed titles
 * inside the formatted body text into colored, non-underlined clickable spans. It then wires the
 * two buttons so each one closes the dialog before running its callback from Options. Each span
 * opens its URL in WebActivity with the matching title, and does nothing when that URL is empty.
 */
package com.galrotor.video2audio

import android.app.Activity
import android.text.Spannable
import android.text.SpannableStringBuilder
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.LayoutInflater
import android.view.View
import com.github.daldeno.WebActivity
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.galrotor.video2audio.databinding.PrivacyDialogBinding
import java.util.Locale

/**
 * 用户协议与隐私政策确认对话框
 */
object PrivacyDialog {
    /**
     * Both URLs default to empty, which makes the matching link do nothing when tapped; the two
     * callbacks have no defaults and must be given.
     */
    data class Options(
        val termsOfServiceUrl: String = "",
        val privacyPolicyUrl: String = "",
        val onAgree: () -> Unit,
        val onCancel: () -> Unit
    )

    fun setupContent(
        activity: Activity,
        binding: PrivacyDialogBinding,
        options: Options
    ) {
        /**
         * Each title is wrapped in book-title brackets, e.g. a title X becomes 《X》, and it must
         * appear in exactly that form inside the body text for indexOf to find it.
         */
        val clickAgreement =
            String.format(
                Locale.CHINA, "《%s》",
                activity.getString(R.string.cn_privacy_dialog_service_agreement)
            )
        val privacyPolicy =
            String.format(
                Locale.CHINA, "《%s》",
                activity.getString(R.string.cn_privacy_dialog_privacy_policy)
            )
        /**
         * Falls back to 0 when the theme does not resolve colorPrimary.
         */
        val primaryColor = MaterialColors.getColor(activity, android.R.attr.colorPrimary, 0)
        val text = String.format(
            Locale.getDefault(),
            activity.getString(R.string.cn_privacy_dialog_content),
            activity.getString(R.string.app_name)
        )
        val ss = SpannableStringBuilder(text)
        /**
         * Each span covers exactly the bracketed title, e.g. a match at index 10 of a 6-character
         * title spans 10 until 16, with the end exclusive.
         */
        val agreementIndex = text.indexOf(clickAgreement)
        val privacyPolicyIndex = text.indexOf(privacyPolicy)
        ss.setSpan(
            TermsLinkSpan(options, activity, primaryColor),
            agreementIndex, agreementIndex + clickAgreement.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        ss.setSpan(
            PrivacyLinkSpan(options, activity, primaryColor),
            privacyPolicyIndex, privacyPolicyIndex + privacyPolicy.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        binding.tvContent.text = ss
        /**
         * Without LinkMovementMethod the spans would still be drawn, but taps would not reach
         * their onClick.
         */
        binding.tvContent.movementMethod = LinkMovementMethod.getInstance()
    }

    fun show(
        activity: Activity,
        options: Options
    ) {
        val binding = PrivacyDialogBinding.inflate(LayoutInflater.from(activity))
        setupContent(activity, binding, options)
        val dialog =
            MaterialAlertDialogBuilder(activity)
                .setView(binding.root)
                .setCancelable(false)
                .create()
        // Dismissing before the callback lets onCancel finish the activity, or onAgree show the
        // consent form, without this dialog still on screen.
        binding.btnCancel.setOnClickListener { v ->
            dialog.dismiss()
            options.onCancel()
        }
        binding.btnAgree.setOnClickListener { v ->
            dialog.dismiss()
            options.onAgree()
        }
        dialog.show()
    }

    class TermsLinkSpan(
        private val options: Options,
        private val activity: Activity,
        private val color: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val url = options.termsOfServiceUrl
            if (url.isNotEmpty()) {
                WebActivity.start(
                    activity,
                    activity.getString(R.string.cn_privacy_dialog_service_agreement),
                    url
                )
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = color
            ds.isUnderlineText = false
        }
    }

    class PrivacyLinkSpan(
        private val options: Options,
        private val activity: Activity,
        private val color: Int
    ) : ClickableSpan() {
        override fun onClick(widget: View) {
            val url = options.privacyPolicyUrl
            if (url.isNotEmpty()) {
                WebActivity.start(
                    activity,
                    activity.getString(R.string.cn_privacy_dialog_privacy_policy),
                    url
                )
            }
        }

        override fun updateDrawState(ds: TextPaint) {
            super.updateDrawState(ds)
            ds.color = color
            ds.isUnderlineText = false
        }
    }
}
