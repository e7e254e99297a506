/*
 * Shows a bottom-anchored, dialog-style screen where the user picks a start and end range of a
 * video, then returns that range to the caller as an activity result. Callers launch it with start
 * and a result launcher, and read the result with parseTimeRange, which uses the same extra keys.
 * onCreate sizes the window, inflates, reads extras, binds views, builds a VideoTrimDelegate and
 * registers back handling, in that order. The delegate drives playback and the range seek bar and
 * reports start, end and duration changes back to the labels. Confirm returns RESULT_OK with the
 * delegate's range, while cancel, back or a missing range return RESULT_CANCELED.
 */
package com.github.garsario.features.video.trim

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.TextureView
import android.view.View
import android.view.WindowManager
import android.widget.FrameLayout
import android.widget.TextView
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import com.github.daldeno.widget.NumberUpdateView
import com.github.daldeno.widget.VideoPlayIconView
import com.github.garsario.R
import com.github.garsario.data.model.TimeRange
import com.github.garsario.video.trim.VideoRangeSeekBar
import com.github.garsario.video.trim.VideoTrimDelegate
import app.ui.binding.TrimVideoDialogBinding

/**
 * 视频裁剪底部弹窗页面。
 *
 * 调用方式：
 * ```kotlin
 * TrimVideoDialogActivity.start(activity, videoUri, launcher = launcher)
 * ```
 */
class TrimVideoDialogActivity : AppCompatActivity() {

    private lateinit var binding: TrimVideoDialogBinding
    private lateinit var rangeSeekBar: VideoRangeSeekBar
    private lateinit var tvDuration: TextView
    private lateinit var videoContainer: FrameLayout
    private lateinit var textureView: TextureView
    private lateinit var playButton: VideoPlayIconView;
    private lateinit var numberStart: NumberUpdateView
    private lateinit var numberEnd: NumberUpdateView
    /**
     * Created in initTrimmer and released in onDestroy; every access goes through a safe call or
     * follows its assignment.
     */
    private var trimmer : VideoTrimDelegate? = null

    private lateinit var videoUri: Uri
    /**
     * -1 is the default when the caller gives no preset range; the values are passed unchanged to
     * setRangeBounds in the delayed call.
     */
    private var startMs: Long = -1
    private var endMs: Long = -1

    companion object {
        /**
         * The start and end keys serve both the launch intent and the result intent, so
         * parseTimeRange reads what confirm writes.
         */
        const val EXTRA_VIDEO_URI = "extra_video_uri"
        const val EXTRA_START_MS = "extra_start_ms"
        const val EXTRA_END_MS = "extra_end_ms"

        /** 通过 ActivityResultLauncher 启动裁剪 Activity */
        fun start(
            activity: Activity,
            videoUri: Uri,
            startMs: Long = -1L,
            endMs: Long = -1L,
            launcher: ActivityResultLauncher<Intent>
        ) {
            // Omitted bounds are still written to the intent as -1.
            launcher.launch(
                Intent(activity, TrimVideoDialogActivity::class.java).apply {
                    putExtra(EXTRA_VIDEO_URI, videoUri)
                    putExtra(EXTRA_START_MS, startMs)
                    putExtra(EXTRA_END_MS, endMs)
                }
            )
        }

        /**
         * 从 [Activity.RESULT_OK] 的 [data] 中解析裁剪结果时间范围。
         *
         * 用法：
         * ```kotlin
         * override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
         *     if (resultCode == RESULT_OK) {
         *         val range = TrimVideoDialogActivity.parseTimeRange(data)
         *     }
         * }
         * ```
         *
         * @param data 裁剪结果 [Intent]
         * @return [TimeRange]（startTime, endTime）单位毫秒，若无效则返回 null
         */
        fun parseTimeRange(data: Intent?): TimeRange? {
            if (data == null) return null

            // A missing extra reads as -1, which the check below rejects.
            val startMs = data.getLongExtra(EXTRA_START_MS, -1L)
            val endMs = data.getLongExtra(EXTRA_END_MS, -1L)

            // 校验：start >= 0 且 end > start
            if (startMs < 0 || endMs <= 0 || endMs <= startMs) return null

            // Example: start 1000 and end 5000 yield TimeRange(1000, 5000), while start 3000 and
            // end 3000 were rejected above.
            return TimeRange(startMs, endMs)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The window is sized and anchored before setContentView, so the content is placed into
        // the bottom-gravity, 80% height window.
        setupDialogWindow()

        binding = TrimVideoDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)

        // readIntentExtras and bindViews must run before initTrimmer, because the delegate is
        // built from videoUri and the bound views.
        readIntentExtras()
        bindViews()
        initTrimmer()
        registerBackHandler()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Releases whatever the delegate holds for playback when the screen is destroyed.
        trimmer?.run {
            release()
        }
    }

    override fun onPause() {
        super.onPause()
        // Stops playback whenever the activity leaves the foreground.
        trimmer?.pauseIfPlaying()
    }

    // ── 窗口配置 ─────────────────────────────────────────────────────────────

    private fun setupDialogWindow() {
        // 1. 让内容延伸到状态栏背后 (Edge-to-Edge)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        // 2. 状态栏设为透明
        window.statusBarColor = Color.TRANSPARENT

        // 宽度铺满屏幕，高度自适应，停靠在底部
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        // 设置高度为屏幕的 80%
        val screenHeight = resources.displayMetrics.heightPixels
        // Overrides the WRAP_CONTENT height set above; for example, a 2400 px tall display gives a
        // 1920 px window.
        window.attributes = window.attributes?.apply {
            height = (screenHeight * 0.8f).toInt()
        }
        // 设置窗口背景为透明
        window.setBackgroundDrawableResource(android.R.color.transparent)
        // 设置窗口动画
        window.setWindowAnimations(R.style.DialogAnimationSlideUp)

        // 3. 将系统栏 insets 作为顶部 padding 应用到 decorView
        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { _, insets ->
            applyWindowInsets(window.decorView, insets)
        }
    }

    /**
     * systemBars covers both status and navigation bars, but only their top inset becomes padding,
     * keeping content below the transparent status bar; the insets are returned unchanged rather
     * than consumed.
     */
    private fun applyWindowInsets(view: View, insets: WindowInsetsCompat): WindowInsetsCompat {
        // 获取对应类型的系统栏 insets
        val navInset = insets.getInsets(WindowInsetsCompat.Type.systemBars())

        // 把顶部高度填充给根布局
        view.setPadding(0, navInset.top, 0, 0)

        return insets
    }

    /** 读取 Intent 参数 */
    private fun readIntentExtras() {
        // With no Uri there is nothing to trim, so the activity finishes.
        val uri = intent.getParcelableExtra<Uri>(EXTRA_VIDEO_URI)
        if (uri == null) {
            finish()
            return
        }
        videoUri = uri
        startMs = intent.getLongExtra(EXTRA_START_MS, -1L)
        endMs = intent.getLongExtra(EXTRA_END_MS, -1L)
    }

    /** 注册返回键回调 */
    private fun registerBackHandler() {
        // The callback is enabled and tied to this activity's lifecycle, so back presses take the
        // same path as the cancel button.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() {
                cancel()
            }
        })
    }

    /** 绑定 View */
    private fun bindViews()  {
        rangeSeekBar = binding.videoSeekBar
        tvDuration = binding.trimDuration
        videoContainer = binding.videoContainer
        textureView = binding.videoView
        playButton = binding.play
        numberStart = binding.numberStart
        numberEnd = binding.numberEnd
        // The method references match View.OnClickListener, taking the clicked View.
        binding.ivCancel.setOnClickListener(::onCancelClicked)
        binding.ivConfirm.setOnClickListener(::onConfirmClicked)
    }

    // ── 点击事件 ─────────────────────────────────────────────────────────────

    private fun onCancelClicked(v: View?) {
        cancel()
    }

    private fun onConfirmClicked(v: View?) {
        confirm()
    }

    // ── 裁剪操作 ─────────────────────────────────────────────────────────────

    /** 取消，返回 RESULT_CANCELED */
    private fun cancel() {
        // Sets an explicit RESULT_CANCELED so the caller sees no range.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /** 确认，返回 RESULT_OK 并携带时间范围 */
    private fun confirm() {
        // A null trimmer or a null timeRange both fall back to RESULT_CANCELED; for example, a
        // range of 2000 to 8000 ms is returned as those two extras.
        val range = trimmer?.timeRange
        if (range != null) {
            setResult(
                Activity.RESULT_OK,
                Intent().apply {
                    putExtra(EXTRA_START_MS, range.start)
                    putExtra(EXTRA_END_MS, range.end)
                }
            )
        } else {
            setResult(Activity.RESULT_CANCELED)
        }
        finish()
    }

    // ── 初始化 Trimmer ───────────────────────────────────────────────────────

    fun initTrimmer() {
        // The delegate receives the play button, container, texture and seek bar so it can drive
        // them itself.
        trimmer = VideoTrimDelegate(
            this,
            videoUri,
            playButton,
            videoContainer,
            textureView,
            rangeSeekBar
        )
        // Inside run the receiver is the delegate, so leftNumberListener and rightNumberListener
        // are its own handlers.
        trimmer?.run {
            // 将左右数字图标点击转发给 Trimmer
            numberStart.onIconClickListener = leftNumberListener
            numberEnd.onIconClickListener = rightNumberListener

            // 注册回调
            setListener(object : VideoTrimDelegate.PlaybackListener {
                override fun onStartChanged(startMs: Long) {
                    // trimmer is assigned just above and never reset to null, so the assertion
                    // holds whenever the delegate calls back.
                    numberStart.setText(trimmer!!.formatTimeLabel(startMs))
                }

                override fun onDurationChanged(durationMs: Long) {
                    // The duration label uses the seconds formatter, while the start and end
                    // labels use the time formatter.
                    tvDuration.text = trimmer!!.formatSecondsLabel(durationMs)
                }

                override fun onEndChanged(endMs: Long) {
                    numberEnd.setText(trimmer!!.formatTimeLabel(endMs))
                }
            })

            // attach() runs after the listener is set, so any callbacks it raises already reach
            // the labels.
            attach()
        }

        // 延迟应用传入的裁剪范围，并定位到起始位置
        rangeSeekBar.postDelayed({
            // Runs 500 ms later on the seek bar's message queue: it applies the preset bounds,
            // possibly -1, then seeks playback to the range start.
            trimmer?.let {
                it.setRangeBounds(startMs, endMs)
                it.seekToStartProgress()
            }
        }, 500L)
    }
}
