/*
 * Builds and shows a text report of the bundled FFmpeg build, covering its version, codecs,
 * encoders, decoders and formats. initialize wires the toolbar's back button and calls
 * loadFFmpegInfo. That method shows a loading string, builds the report off the main thread and
 * writes it into one text view. buildFFmpegInfo runs five FFmpeg commands one after another
 * through runFFmpegCommand and hands each output to a helper that cuts it down to a fixed number
 * of lines. Any exception while building replaces the text with a failure message.
 */
package com.github.garsario.features

import androidx.lifecycle.lifecycleScope
import com.arthenica.ffmpegkit.FFmpegKit
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import app.ui.binding.ActivityGarsaRioInfoBinding
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * GarsaRio Info Activity - 显示 GarsaRio 信息和支持的编解码格式
 */
class GarsaRioInfoActivity : BaseKitVBActivity<ActivityGarsaRioInfoBinding>() {

    override fun createBinding(): ActivityGarsaRioInfoBinding {
        return ActivityGarsaRioInfoBinding.inflate(layoutInflater)
    }

    override fun initialize() {
        setupToolbar()
        loadFFmpegInfo()
    }

    private fun setupToolbar() {
        binding.toolbar.setNavigationOnClickListener { finish() }
    }

    fun loadFFmpegInfo() {
        binding.tvInfo.text = getString(R.string.cl_loading)

        // lifecycleScope cancels this coroutine when the activity is destroyed, and the launch
        // body resumes on the main thread, so tvInfo is only set from the UI thread.
        lifecycleScope.launch {
            try {
                // FFmpegKit.execute blocks until each command ends, so all five runs happen on the
                // IO dispatcher to keep the screen responsive.
                val info = withContext(Dispatchers.IO) {
                    buildFFmpegInfo()
                }
                binding.tvInfo.text = info
            } catch (e: Exception) {
                // A null exception message is formatted as the text "null".
                binding.tvInfo.text = String.format("Failed to load info: %s", e.message)
            }
        }
    }

    fun buildFFmpegInfo(): String {
        return buildString {
            appendLine("═══════════════════════════════════════")
            appendLine("FFmpeg Version")
            appendLine("═══════════════════════════════════════")
            appendLine(runFFmpegCommand("-version"))
            appendLine()
            
            appendLine("═══════════════════════════════════════")
            appendLine("Codecs (编解码器)")
            appendLine("═══════════════════════════════════════")
            val codecs = runFFmpegCommand("-codecs")
            // 只取前50行
            appendLine(formatCodecs(codecs))
            appendLine()
            
            appendLine("═══════════════════════════════════════")
            appendLine("Encoders (编码器)")
            appendLine("═══════════════════════════════════════")
            val encoders = runFFmpegCommand("-encoders")
            appendLine(formatEncoders(encoders))
            appendLine()
            
            appendLine("═══════════════════════════════════════")
            appendLine("Decoders (解码器)")
            appendLine("═══════════════════════════════════════")
            val decoders = runFFmpegCommand("-decoders")
            appendLine(formatDecoders(decoders))
            appendLine()
            
            appendLine("═══════════════════════════════════════")
            appendLine("Formats (格式)")
            appendLine("═══════════════════════════════════════")
            val formats = runFFmpegCommand("-formats")
            appendLine(formatFormats(formats))
        }
    }

    fun runFFmpegCommand(command: String): String {
        val session = FFmpegKit.execute(command)
        // A null session output becomes "No output", so the formatters always receive a string.
        return session.output ?: "No output"
    }

    fun formatCodecs(output: String): String {
        val lines = output.lines()
        return buildString {
            lines.take(50).forEach { appendLine(it) }
            // lines() also counts the empty line after a final newline, so for 80 lines the result
            // is the first 50 followed by "... (30 more lines)".
            if (lines.size > 50) appendLine("... (${lines.size - 50} more lines)")
        }
    }

    fun formatDecoders(output: String): String {
        val lines = output.lines()
        return buildString {
            appendLine("Video Decoders:")
            // A line is kept when its trimmed text begins with V here, or A below, and is longer
            // than 10 characters. Each group keeps its first 20 matches, indented by two spaces,
            // and formatEncoders uses the same rule.
            lines.filter { it.trim().startsWith("V") && it.trim().length > 10 }.take(20).forEach {
                appendLine("  $it")
            }
            appendLine()
            appendLine("Audio Decoders:")
            lines.filter { it.trim().startsWith("A") && it.trim().length > 10 }.take(20).forEach {
                appendLine("  $it")
            }
        }
    }

    fun formatEncoders(output: String): String {
        val lines = output.lines()
        return buildString {
            appendLine("Video Encoders:")
            lines.filter { it.trim().startsWith("V") && it.trim().length > 10 }.take(20).forEach {
                appendLine("  $it")
            }
            appendLine()
            appendLine("Audio Encoders:")
            lines.filter { it.trim().startsWith("A") && it.trim().length > 10 }.take(20).forEach {
                appendLine("  $it")
            }
        }
    }

    fun formatFormats(output: String): String {
        val lines = output.lines()
        return buildString {
            // This is the same cut as formatCodecs, with a limit of 30 lines.
            lines.take(30).forEach { appendLine(it) }
            if (lines.size > 30) appendLine("... (${lines.size - 30} more lines)")
        }
    }
}
