/*
 * Provides a base result screen for one saved audio item, identified by a content Uri passed in
 * the launching Intent. start packs the Uri under a shared key. initialize reads it back, wires
 * the buttons, then queries MediaFileUtils to fill the name, size, extension and duration fields
 * that updateInfoView renders. Share, info and delete act on audioUri, and a successful delete
 * clears it so those actions stop doing anything. Subclasses supply navigateBack and may override
 * the open hooks for renaming, icon display and file actions.
 */
package com.github.garsario.features.audio

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.Parcelable
import android.view.View
import android.widget.FrameLayout
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import app.core.EdgeToEdgeHelper
import app.core.FormatUtils
import app.mime.MimeExtensions
import app.ui.binding.ActivityBaseSingleAudioResultBinding
import app.ui.binding.RenameDialogBinding
import app.util.DurationFormatter
import app.util.MediaFileUtils
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.features.FileDetailDialogFragment
import com.google.android.material.dialog.MaterialAlertDialogBuilder

/**
 * 单个音频结果活动的抽象基类
 *
 * 显示处理后的音频信息，并提供以下操作：
 * - 重命名文件
 * - 查看保存路径
 * - 分享
 * - 删除
 * - 查看详细信息
 *
 * 用法：调用 start(activity, 结果活动类, audioUri) 启动子类。
 */
abstract class BaseSingleAudioResultActivity : BaseKitVBActivity<ActivityBaseSingleAudioResultBinding>() {

    companion object {
        /**
         * Written by start and read by initialize; if the two keys differ, the screen finishes
         * immediately.
         */
        private const val KEY_AUDIO_URI = "uri"

        /**
         * 辅助方法：启动此活动以显示音频结果
         *
         * @param activity 源活动
         * @param clz 要启动的结果活动类
         * @param audioUri 保存的音频的URI（必需）
         */
        fun start(activity: Activity, clz: Class<*>, audioUri: Uri) {
            val intent = Intent(activity, clz)
            intent.putExtra(KEY_AUDIO_URI, audioUri)
            activity.startActivity(intent)
        }
    }

    protected var audioUri: Uri? = null
    /**
     * These four keep their empty or zero defaults if the media query returns null, and
     * updateInfoView is then never called.
     */
    protected var fileName = ""
    protected var fileSize = 0L
    protected var fileExtension = ""
    protected var duration = 0L
    /**
     * Set only by deleteAudio here; updateInfoView checks it so any later refresh keeps the
     * content hidden.
     */
    protected var isDeleted = false

    //保持重命名对话框引用,防止重复显示
    private var renameDialog: AlertDialog? = null

    override fun createBinding(): ActivityBaseSingleAudioResultBinding {
        return ActivityBaseSingleAudioResultBinding.inflate(layoutInflater)
    }

    /**
     * The Uri is checked first, so a missing extra ends the activity before listeners or the query
     * run; listeners are bound before loading so buttons work even when the query yields nothing.
     */
    override fun initialize() {
        // Apply bottom inset for edge-to-edge display
        EdgeToEdgeHelper.setupBottomInsets(binding.rootLayout)

        // 从 intent 中获取音频URI
        val uri = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            // From API 33 the typed overload is used; older versions read an untyped Parcelable
            // and cast safely, so a value of another type becomes null and the activity finishes.
            intent.getParcelableExtra(KEY_AUDIO_URI, Uri::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(KEY_AUDIO_URI) as? Uri
        }

        if (uri == null) {
            finish()
            return
        }

        audioUri = uri

        // 绑定点击监听器
        bindClickListeners()

        // 加载并显示音频信息
        loadAudioInfo(uri)
    }

    /**
     * 加载音频文件信息
     */
    private fun loadAudioInfo(uri: Uri) {
        // 查询音频信息
        MediaFileUtils.getMediaUriInfo(
            contentResolver,
            uri
        )?.let { mediaInfo ->
            fileName = mediaInfo.displayName ?: ""
            fileSize = mediaInfo.size // 文件大小
            // The extension comes from the MIME type, not from the display name; a null MIME type
            // or lookup result leaves it empty and the info line omits that segment.
            fileExtension = mediaInfo.mimeType?.let {
                MimeExtensions.getExtension(it)
            } ?: ""
            duration = mediaInfo.duration // 音频时长

            // 更新视图
            updateInfoView()
        }
    }

    /**
     * 更新信息视图，显示文件信息；文件已删除时隐藏内容
     */
    private fun updateInfoView() {
        if (isDeleted) {
            binding.layoutContent.visibility = View.GONE
            return
        }

        // 显示内容
        binding.layoutContent.visibility = View.VISIBLE

        // 更新文件名
        binding.tvFilename.text = fileName

        // 更新媒体信息
        val sizeStr = FormatUtils.formatFileSize2(fileSize)
        val durationStr = DurationFormatter.format(duration)

        // Parts are joined with a spaced bar and empty ones are skipped, so size S, extension mp3
        // and an empty duration give "S  |  mp3".
        val mediaInfoStr = buildString {
            append(sizeStr)
            if (fileExtension.isNotEmpty()) {
                append("  |  ")
                append(fileExtension)
            }
            if (durationStr.isNotEmpty()) {
                append("  |  ")
                append(durationStr)
            }
        }

        binding.tvMediaInfo.text = mediaInfoStr
        // Called last on every refresh, so an override decides the icon's final visibility.
        showMusicIconDefault()
    }

    /**
     * 显示默认音乐图标
     */
    protected open fun showMusicIconDefault() {
        binding.ivMusicIcon.visibility = View.VISIBLE
    }


    // ========== 辅助方法供子类实现 ==========

    /**
     * 获取广告容器
     */
    protected fun getAdContainer(): FrameLayout = binding.adContainer

    /**
     * 隐藏音乐图标
     */
    protected fun hideMusicIcon() {
        binding.ivMusicIcon.visibility = View.GONE
    }

    /**
     * 显示音乐图标
     */
    protected fun showMusicIcon() {
        binding.ivMusicIcon.visibility = View.VISIBLE
    }

    /**
     * 绑定点击监听器到 UI 元素
     */
    private fun bindClickListeners() {
        // 顶部操作栏
        binding.ivBack.setOnClickListener { onBackPressedDispatcher.onBackPressed() }
        // Back goes through the dispatcher so registered back callbacks still run, while home is
        // left entirely to the subclass.
        binding.ivHome.setOnClickListener { navigateBack() }

        // 文件名编辑
        binding.tvFilename.setOnClickListener { showRenameDialog() }
        binding.ivEditName.setOnClickListener { showRenameDialog() }

        // 文件操作
        binding.actionSaved.setOnClickListener { showSavePath() }
        binding.actionShare.setOnClickListener { shareAudio() }
        binding.actionDelete.setOnClickListener { showDeleteDialog() }
        binding.actionInfo.setOnClickListener { openAudioInfo() }
    }

    /**
     * 显示重命名对话框
     */
    private fun showRenameDialog() {
        // 防止重复显示对话框
        if (renameDialog?.isShowing == true) return

        val dialogBinding = RenameDialogBinding.inflate(layoutInflater)
        dialogBinding.editText.setText(fileName)
        dialogBinding.editText.setSelection(fileName.length)
        // Takes the text after the last dot, or empty when there is none: "take.1.mp3" gives
        // "mp3", "take" gives "".
        val fileExt = fileName.substringAfterLast(".", "")
        if (fileExt.isNotEmpty()) {
            dialogBinding.textInputLayout.suffixText = ".$fileExt"
        }

        // The reference is replaced on each show, which is what the isShowing check above reads.
        renameDialog = MaterialAlertDialogBuilder(this)
            .setTitle(R.string.cl_rename)
            .setView(dialogBinding.root)
            .setPositiveButton(R.string.cl_confirm) { dialog, _ ->
                val newName = dialogBinding.editText.text?.toString()?.trim() ?: ""
                if (newName.isNotEmpty()) {
                    // The old extension is appended only when missing: with mp3, input "intro"
                    // becomes "intro.mp3" while "intro.mp3" stays as is.
                    val fullName =
                        if (fileExt.isNotEmpty() && !newName.endsWith(".$fileExt")) {
                            "$newName.$fileExt"
                        } else {
                            newName
                        }
                    applyNewName(fullName)
                } else {
                    // A blank entry after trimming renames nothing; the dialog still closes below.
                    Toast.makeText(this, R.string.cl_msg_filename_cannot_be_empty, Toast.LENGTH_SHORT).show()
                }
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cl_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .create()

        renameDialog?.show()
    }

    /**
     * 应用新文件名（子类可重写以集成重命名功能）
     */
    protected open fun applyNewName(newName: String) {
        // Only the in-memory name and its label change here; the stored media entry is left as it
        // was.
        fileName = newName
        binding.tvFilename.text = fileName
    }

    /**
     * 显示保存路径（只读）
     */
    protected open fun showSavePath() {
        val uri = audioUri
        if (uri != null) {
            // 从 URI 获取路径，或使用默认消息
            val path = uri.path ?: ""
            val message = if (path.isNotEmpty()) {
                getString(R.string.cl_storage_path) + ":\n" + path
            } else {
                getString(R.string.cl_save_successful)
            }
            Toast.makeText(this, message, Toast.LENGTH_LONG).show()
        }
    }
    /**
     * 分享音频文件
     */
    protected open fun shareAudio() {
        val uri = audioUri ?: return

        val shareIntent = Intent(Intent.ACTION_SEND).apply {
            type = "audio/*"
            putExtra(Intent.EXTRA_STREAM, uri)
            // The read grant lets the chosen receiving app open the content Uri.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        startActivity(Intent.createChooser(shareIntent, getString(R.string.cl_share)))
    }

    /**
     * 显示删除确认对话框
     */
    protected open fun showDeleteDialog() {
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.cl_delete)
            .setMessage(R.string.cl_delete_confirm_dialog_content)
            .setPositiveButton(R.string.cl_delete) { dialog, _ ->
                deleteAudio()
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cl_cancel) { dialog, _ ->
                dialog.dismiss()
            }
            .show()
    }

    /**
     * 删除音频文件
     */
    protected open fun deleteAudio() {
        val uri = audioUri ?: return

        try {
            val deletedRows = contentResolver.delete(uri, null, null)
            // Zero rows means nothing was removed; state is left unchanged so the user can try
            // again.
            if (deletedRows <= 0) {
                Toast.makeText(this, R.string.cl_delete_failed, Toast.LENGTH_SHORT).show()
                return
            }
            // These lines run only if delete removes at least one row. With audioUri cleared,
            // share, info and a second delete all return early.
            isDeleted = true
            audioUri = null
            binding.layoutContent.visibility = View.GONE
            Toast.makeText(this, R.string.cl_delete_successfully, Toast.LENGTH_SHORT).show()
        } catch (_: Exception) {
            // Any exception from the resolver gets the same failure toast and also leaves audioUri
            // and isDeleted unchanged.
            Toast.makeText(this, R.string.cl_delete_failed, Toast.LENGTH_SHORT).show()
        }
    }

    /**
     * 打开音频信息对话框
     */
    protected open fun openAudioInfo() {
        val uri = audioUri ?: return
        FileDetailDialogFragment.newInstance(uri)
            .show(supportFragmentManager, "audio_info")
    }

    /**
     * 主页按钮点击的处理，由子类实现
     */
    abstract fun navigateBack()
}
