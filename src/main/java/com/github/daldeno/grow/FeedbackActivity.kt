/*
 * Lets the user report feedback by choosing issue tags and typing a message, then hands the result
 * to SupportUtils.sendEmail. Launcher.start packs the app name, version name, version code and
 * recipient address into the Intent. onCreate reads them back, closes the screen if any is
 * missing, builds one checkable Chip per tag and wires the submit button. sendFeedback gathers the
 * checked chips and the trimmed text, then builds the subject and body from the stored launch
 * values.
 */
package com.github.daldeno.grow

import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.Toast
import androidx.activity.enableEdgeToEdge
import androidx.appcompat.app.AppCompatActivity
import app.core.EdgeToEdgeHelper
import app.support.SupportUtils
import com.lorretec.ThemeColors
import com.github.daldeno.R
import com.google.android.material.appbar.MaterialToolbar
import com.google.android.material.chip.Chip
import com.google.android.material.chip.ChipGroup

class FeedbackActivity : AppCompatActivity() {

    /**
     * All four extras must be non-empty, or onCreate closes the screen right after it opens.
     */
    companion object Launcher {

        const val EXTRA_APP_NAME = "extra_app_name"
        const val EXTRA_VERSION_NAME = "extra_version_name"
        const val EXTRA_VERSION_CODE = "extra_version_code"
        const val EXTRA_EMAIL_ADDRESS = "extra_email_address"

        fun start(
            activity: AppCompatActivity,
            address: String,
            appName: String,
            versionName: String,
            versionCode: String
        ) {
            val intent = Intent(activity, FeedbackActivity::class.java).apply {
                putExtra(EXTRA_APP_NAME, appName)
                putExtra(EXTRA_VERSION_NAME, versionName)
                putExtra(EXTRA_VERSION_CODE, versionCode)
                putExtra(EXTRA_EMAIL_ADDRESS, address)
            }
            activity.startActivity(intent)
        }
    }

    /**
     * Each view is looked up on first access, so none may be read before setContentView runs in
     * onCreate.
     */
    private val layoutRoot: View by lazy { findViewById(R.id.layout_root) }
    private val toolbar: MaterialToolbar by lazy { findViewById(R.id.toolbar) }
    private val chipGroup: ChipGroup by lazy { findViewById(R.id.chipGroup) }
    private val feedbackInput: EditText by lazy { findViewById(R.id.etFeedback) }
    private val submitButton: Button by lazy { findViewById(R.id.bt_submit) }

    /**
     * Set in onCreate before any listener that reads them is attached.
     */
    private lateinit var appName: String
    private lateinit var versionName: String
    private lateinit var versionCode: String
    private lateinit var address: String
    private lateinit var tags: List<String>

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()

        setContentView(R.layout.activity_audio_feedback)

        EdgeToEdgeHelper.setupBottomInsets(layoutRoot)

        appName = intent.getStringExtra(EXTRA_APP_NAME) ?: ""
        versionName = intent.getStringExtra(EXTRA_VERSION_NAME) ?: ""
        versionCode = intent.getStringExtra(EXTRA_VERSION_CODE) ?: ""
        address = intent.getStringExtra(EXTRA_EMAIL_ADDRESS) ?: ""

        // 缺少任一必要参数时直接关闭界面
        if (address.isEmpty() || appName.isEmpty() || versionName.isEmpty() || versionCode.isEmpty()) {
            // Returning here skips building the chips and wiring the button, so tags stays
            // unassigned on this path.
            finish()
            return
        }

        tags = listOf(
            getString(R.string.feedback_issue_cannot_save),
            getString(R.string.feedback_issue_output_quality_poor),
            getString(R.string.feedback_issue_cannot_find_file),
            getString(R.string.feedback_issue_crash),
            getString(R.string.feedback_issue_ads),
            getString(R.string.feedback_issue_others),
            getString(R.string.feedback_category_suggestion)
        )

        toolbar.setNavigationOnClickListener {
            onBackPressedDispatcher.onBackPressed()
        }

        // The chips are added in list order, so the checked tags come back in that same order when
        // they are collected.
        tags.forEach { tag ->

            val chip = layoutInflater.inflate(
                R.layout.item_feedback_chip,
                chipGroup,
                false
            ) as Chip

            chip.text = tag
            chip.isCheckable = true

            // A ColorStateList uses the first state set that matches. The empty set matches every
            // state, so it must come last as the unchecked fallback.
            val states = arrayOf(
                intArrayOf(android.R.attr.state_checked),
                intArrayOf()
            )

            val bgColors = intArrayOf(
                ThemeColors.getThemeColor(this, R.attr.colorPrimary, Color.BLUE),
                ThemeColors.getThemeColor(this, R.attr.colorSurfaceContainerLow, Color.GRAY)
            )

            val textColors = intArrayOf(
                ThemeColors.getThemeColor(this, R.attr.colorSurface, Color.BLUE),
                ThemeColors.getThemeColor(this, R.attr.colorOnSurfaceVariant, Color.GRAY)
            )

            chip.chipBackgroundColor =
                ColorStateList(states, bgColors)

            chip.setTextColor(
                ColorStateList(states, textColors)
            )

            chipGroup.addView(chip)
        }

        submitButton.setOnClickListener {
            sendFeedback()
        }
    }

    private fun sendFeedback() {

        val selectedTags = collectSelectedTags(chipGroup)

        val message = feedbackInput.text.toString().trim()

        // Sending goes ahead if at least one tag is checked or the message has text. Only when
        // both are empty does the hint show.
        if (selectedTags.isEmpty() && message.isEmpty()) {
            Toast.makeText(
                this,
                getString(R.string.feedback_action_hint),
                Toast.LENGTH_SHORT
            ).show()
            return
        }

        // There is no separator between name and version. For example, appName "Grow" and
        // versionName "1.2" give a subject ending in " #Grow1.2".
        val subject = buildString {
            append(getString(R.string.cl_feedback))
            append(" #")
            append(appName)
            append(versionName)
        }

        val content = buildEmailBody(selectedTags, message)

        SupportUtils.sendEmail(this, address, subject, content)
    }

    private fun collectSelectedTags(chipGroup: ChipGroup): List<String> {

        val result = mutableListOf<String>()

        // Every child is cast to Chip, so chipGroup must hold only the chips added in onCreate.
        for (i in 0 until chipGroup.childCount) {

            val chip = chipGroup.getChildAt(i) as Chip

            if (chip.isChecked) {
                result += chip.text.toString()
            }
        }

        return result
    }

    private fun buildEmailBody(
        selectedTags: List<String>,
        message: String
    ): String {

        // For example, ["Crash", "Ads"] becomes "#Crash #Ads". With no tags the body starts with
        // two empty lines.
        val tagsText = selectedTags.joinToString(" ") {
            "#$it"
        }

        return buildString {

            append(tagsText)
            append("\n\n")

            append(message)
            append("\n\n\n\n\n")

            // Produces a footer like "Grow_1.2_12", followed on the next line by the device info.
            append("${appName}_${versionName}_${versionCode}")
            append("\n")
            append(SupportUtils.deviceInfo)
        }
    }
}
