package com.github.daldeno.grow

import android.app.Activity
import android.content.Intent
import android.widget.Toast
import app.binding.RequestFeatureBinding
import app.core.EdgeToEdgeHelper
import app.support.SupportUtils
import com.github.daldeno.R
import com.github.daldeno.base.BaseVBActivity

/**
 * ## 需求反馈界面 / Request feature screen.
 *
 * 收集用户输入的需求，并通过邮件发送到调用方指定的地址。
 * 邮件主题默认使用模块内资源，调用方可通过 emailSubject 覆盖。
 *
 * ### 使用方式
 * ```kotlin
 * RequestFeatureActivity.start(this, "feedback@example.com")
 * RequestFeatureActivity.start(this, "feedback@example.com", "自定义主题", "版本 1.0.0")
 * ```
 */
open class RequestFeatureActivity : BaseVBActivity<RequestFeatureBinding>() {

    /**
     * Empty until loadIntentExtras runs. An empty value makes initialize() finish the screen.
     */
    var emailAddress = ""

    var emailSubject = ""

    var extraInfoText = ""

    /**
     * Extras must load before the address check. An override of loadIntentExtras that leaves
     * emailAddress empty closes the screen before the toolbar or button is bound.
     */
    override fun initialize() {
        EdgeToEdgeHelper.setupBottomInsets(binding.root)
        loadIntentExtras()

        if (emailAddress.isEmpty()) {
            finish()
            return
        }

        bindToolbar()
        bindSendButton()
    }

    /**
     * ## 输入校验钩子 / Input validation hook.
     *
     * 子类可重写该方法自定义输入校验规则。
     *
     * @param content 已 trim 的用户输入文本
     * @return true 表示可发送，false 则调用 showEmptyHint
     */
    open fun isInputValid(content: String): Boolean = content.isNotEmpty()

    /**
     * ## 邮件正文构建钩子 / Email body builder hook.
     *
     * 把「用户输入」、附加信息与设备信息组装成正文，
     * 子类可重写以附加自定义字段。
     *
     * @param content 已 trim 的用户输入文本
     * @return 待发送的邮件正文
     */
    open fun buildEmailBody(content: String): String {
        // For content "Need dark mode" and extra info "v1.0", the result is "Need dark
        // mode\n\nv1.0\n\n<device info>". Empty extra info drops both its block and its separator.
        return StringBuilder()
            .append(content)
            .let { builder ->
                if (extraInfoText.isNotEmpty()) {
                    builder.append("\n\n").append(extraInfoText)
                } else {
                    builder
                }
            }
            .append("\n\n")
            .append(SupportUtils.deviceInfo)
            .toString()
    }

    /** 主题为空时使用默认标题 / Falls back to the default title when no subject was given. */
    open fun resolveEmailSubject(): String {
        return when {
            emailSubject.isNotEmpty() -> emailSubject
            else -> getString(R.string.request_feature_title)
        }
    }

    /**
     * Trimming here is why isInputValid and buildEmailBody always receive trimmed text.
     */
    open fun readInput(): String = binding.etContent.text.toString().trim()

    override fun createBinding(): RequestFeatureBinding =
        RequestFeatureBinding.inflate(layoutInflater)

    /**
     * Invalid input only shows the hint. Nothing is sent, and the screen stays open for editing.
     */
    open fun sendRequest() {
        val input = readInput()
        if (!isInputValid(input)) {
            showEmptyHint()
            return
        }

        sendEmail(input)
    }

    open fun loadIntentExtras() {
        // orEmpty maps absent extras to "", so an omitted subject falls through to the default
        // title.
        emailAddress = intent.getStringExtra(EXTRA_EMAIL_ADDRESS).orEmpty()
        emailSubject = intent.getStringExtra(EXTRA_EMAIL_SUBJECT).orEmpty()
        extraInfoText = intent.getStringExtra(EXTRA_INFO).orEmpty()
    }

    open fun sendEmail(content: String) {
        val actualSubject = resolveEmailSubject()

        val body = buildEmailBody(content)
        SupportUtils.sendEmail(this, emailAddress, actualSubject, body)
    }

    open fun bindSendButton() {
        binding.btSubmit.setOnClickListener { sendRequest() }
    }

    open fun bindToolbar() {
        binding.toolbar.setNavigationOnClickListener { dispatchBackPress() }
    }

    open fun showEmptyHint() {
        Toast.makeText(this, R.string.request_feature_empty_hint, Toast.LENGTH_SHORT).show()
    }

    companion object Launcher {
        /** Intent extra key constants */
        const val EXTRA_EMAIL_ADDRESS = "extra_email_address"
        const val EXTRA_EMAIL_SUBJECT = "extra_email_subject"
        const val EXTRA_INFO           = "extra_info"

        /**
         * ## Launcher 工厂方法 / Launcher factory method.
         *
         * subject 不传时默认使用本 Activity 的资源标题，传入时可覆盖；
         * extraInfo 允许调用方透传自定义附加上下文，组装到邮件正文中。
         *
         * @param activity     calling activity
         * @param emailAddress recipient address
         * @param emailSubject optional; automatically uses stringRes title when empty
         * @param extraInfo    optional; 附加信息，与设备信息一起组装至邮件正文
         */
        fun start(
            activity: Activity,
            emailAddress: String,
            emailSubject: String = "",
            extraInfo: String = ""
        ) {
            // Subject and extra info are always put, even when empty. The receiving side treats ""
            // as "not given".
            activity.startActivity(
                Intent(activity, RequestFeatureActivity::class.java).apply {
                    putExtra(EXTRA_EMAIL_ADDRESS, emailAddress)
                    putExtra(EXTRA_EMAIL_SUBJECT, emailSubject)
                    putExtra(EXTRA_INFO, extraInfo)
                }
            )
        }
    }
}
