/*
 * Builds device descriptions from Build fields and starts email intents through a chooser.
 * supportedAbis feeds cpuAbis, which feeds deviceInfo. The three email helpers differ in how they
 * pass recipients and attachments and in how they report failure.
 */
package app.support

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build

object SupportUtils {
    val supportedAbis: List<String>
        get() {
            // An empty ABI array yields the single entry unknown, so cpuAbis becomes [unknown]
            // rather than [].
            return if (Build.SUPPORTED_ABIS.isNotEmpty()) {
                Build.SUPPORTED_ABIS.toList()
            } else {
                listOf("unknown")
            }
        }

    val cpuAbis: String
        get() = supportedAbis.joinToString(prefix = "[", separator = ", ", postfix = "]")

    /**
     * The parts are joined by commas with no following space, for example "...,OS: release
     * (sdk),CPU: [abi1, abi2]".
     */
    val deviceInfo: String
        get() = "Model: ${Build.BRAND} ${Build.MODEL}," +
                "OS: ${Build.VERSION.RELEASE} (${Build.VERSION.SDK_INT})," +
                "CPU: $cpuAbis"


    /**
     * The recipient goes in the mailto URI. Returns true once the chooser starts, and false if
     * starting it throws.
     */
    fun sendEmail(context: Context, address: String, subject: String, text: String): Boolean {
        val uri = Uri.parse("mailto:$address") // 格式 mailto:收件人
        val intent = Intent(
            Intent.ACTION_SENDTO,
            uri
        ).apply {
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, text)
        }
        try {
            context.startActivity(
                Intent.createChooser(
                    intent,
                    ""
                )
            )
            return true
        } catch (e: Exception) {
            e.printStackTrace()
            return false
        }
    }

    /**
     * 发送邮件
     */
    fun sendEmailWithAddresses(context: Context, addresses: Array<String>, subject: String, body: String) {
        val intent = Intent(Intent.ACTION_SENDTO).apply {
            type = "text/plain"
            data = Uri.parse("mailto:") // only email apps should handle this
            putExtra(Intent.EXTRA_EMAIL, addresses)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
        }
        context.startActivity(Intent.createChooser(intent, ""))
    }

    /**
     * 发送邮件,可以附带多个附件
     */
    fun sendEmailWithAttachments(
        context: Context,
        to: Array<String>,
        subject: String,
        body: String,
        attachments: List<Uri> = emptyList()  // 默认空列表
    ) {
        // Zero or one attachment uses ACTION_SEND with at most one EXTRA_STREAM. Two or more use
        // ACTION_SEND_MULTIPLE with the whole list as an ArrayList extra.
        val intent = if (attachments.size <= 1) {
            // 单个文件或无文件
            Intent(Intent.ACTION_SEND).apply {
                type = "*/*"
                if (attachments.isNotEmpty()) {
                    putExtra(Intent.EXTRA_STREAM, attachments[0])
                }
            }
        } else {
            // 多个文件
            Intent(Intent.ACTION_SEND_MULTIPLE).apply {
                type = "*/*"
                putParcelableArrayListExtra(Intent.EXTRA_STREAM, ArrayList(attachments))
            }
        }.apply {
            putExtra(Intent.EXTRA_EMAIL, to)
            putExtra(Intent.EXTRA_SUBJECT, subject)
            putExtra(Intent.EXTRA_TEXT, body)
            // Lets the chosen app read content URIs among the attachments.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        // If no activity can handle the intent, nothing happens and the caller gets no signal.
        if (intent.resolveActivity(context.packageManager) != null) {
            context.startActivity(Intent.createChooser(intent, "请选择邮箱应用"))
        }
    }
}
