/*
 * Shows a bottom-sheet style screen where the user picks a start and an end point inside an audio
 * file, and returns them to the caller as milliseconds. The companion's start packs the Uri and
 * any earlier range into the Intent. onCreate reads them, wires the views and hands playback to
 * AudioTrimController, while a coroutine builds waveform data off the main thread and passes it to
 * AudioRangeView. Handle positions live in AudioRangeView as fractions of the duration from 0 to
 * 1, and the number buttons, the rewind and forward keys and the confirm step all convert between
 * these fractions and milliseconds. Confirming writes both values into the result Intent, which
 * parseResult reads back into a TrimRange.
 */
package com.github.garsario.features.audio.trim

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.WindowManager
import android.widget.HorizontalScrollView
import android.widget.TextView
import android.widget.Toast
import androidx.activity.OnBackPressedCallback
import androidx.activity.result.ActivityResultLauncher
import androidx.appcompat.app.AppCompatActivity
import androidx.core.view.ViewCompat
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import app.ui.binding.AudioTrimDialogBinding
import app.core.AppLogger
import app.ffmpeg2.FFmpegUtils
import androidx.core.math.MathUtils
import app.util.MediaFileUtils
import listeners.NumberClickListener
import com.lorretec.media.MediaUriInfo
import com.github.garsario.R
import com.github.garsario.audio.trim.AudioRangeView
import com.github.garsario.audio.trim.AudioTrimController
import com.github.garsario.audio.trim.AudioTrimMode
import com.github.garsario.audio.trim.ProgressListener
import com.github.garsario.audio.trim.WaveformLoader2
import com.github.garsario.video.trim.NumberView
import com.google.android.material.floatingactionbutton.FloatingActionButton
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * 音频裁剪对话框 Activity。
 *
 * 使用方式：
 * ```kotlin
 * // 在 MainActivity 中注册 ActivityResultLauncher
 * private val audioTrimLauncher = registerForActivityResult(
 *     ActivityResultContracts.StartActivityForResult()
 * ) { result ->
 *     if (result.resultCode == Activity.RESULT_OK) {
 *         val range = AudioTrimDialogActivity.parseResult(result.data)
 *         if (range != null) {
 *             // range.start, range.end 即为裁剪起止时间（毫秒）
 *         }
 *     }
 * }
 *
 * // 启动裁剪
 * AudioTrimDialogActivity.start(
 *     activity = this,
 *     audioUri = uri,
 *     currentStartMs = 0,
 *     currentEndMs = 0,
 *     launcher = audioTrimLauncher   // 传入预注册的 launcher
 * )
 * ```
 *
 * @param audioUri      音频 Uri（必填）
 * @param currentStartMs 上次裁剪起始时间（毫秒，0 表示从头开始）
 * @param currentEndMs  上次裁剪结束时间（毫秒，0 表示到末尾结束）
 */
class AudioTrimDialogActivity : AppCompatActivity() {

    /** 裁剪结果 */
    data class TrimRange(val start: Long, val end: Long)

    /**
     * Inflated in onCreate before any view is looked up; initViews then copies its children into
     * the fields below.
     */
    private lateinit var binding: AudioTrimDialogBinding

    /* ------ 核心视图 ------ */
    private lateinit var horizontalScrollView: HorizontalScrollView
    private lateinit var audioRangeView: AudioRangeView
    private lateinit var numberLeft: NumberView
    private lateinit var numberRight: NumberView
    private lateinit var tvDuration: TextView

    /* ------ 控制按钮 ------ */
    private lateinit var fabPlay: FloatingActionButton
    private lateinit var fabRewind: FloatingActionButton
    private lateinit var fabForward: FloatingActionButton

    /* ------ 缩放按钮 ------ */
    private lateinit var btScaleSmall: View
    private lateinit var btScaleLarge: View

    /* ------ 数据 ------ */
    private lateinit var audioUri: Uri
    /**
     * Its mimeType chooses the AAC conversion path, its displayName names the temporary wav file,
     * and its duration is passed to the waveform loader.
     */
    private lateinit var mediaInfo: MediaUriInfo
    /**
     * Created in initAudio only after the media query succeeds, so onPause and onDestroy check
     * isInitialized before using it.
     */
    private lateinit var audioPlayDelegate: AudioTrimController

    /* ------ 裁剪参数 ------ */
    private var currentStartMs: Long = 0
    /**
     * Both values come from the launch Intent, where 0 means no saved bound; applyInitialRange
     * reads them once to place the handles.
     */
    private var currentEndMs: Long = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        configureWindow()
        binding = AudioTrimDialogBinding.inflate(layoutInflater)
        setContentView(binding.root)
        parseIntent()
        // Calling finish() in parseIntent does not stop onCreate, so without this return initViews
        // and initAudio would run with audioUri never assigned and throw on the lateinit access.
        if (isFinishing) return
        initViews()
        registerBackHandler()
        initAudio()
    }

    /* -----------------------------------------------------------------
     *  窗口适配
     * ----------------------------------------------------------------- */

    fun configureWindow() {
        // Content is drawn behind the system bars, and the insets listener below adds only the top
        // bar height as padding so the sheet clears the status bar.
        WindowCompat.setDecorFitsSystemWindows(window, false)
        window.statusBarColor = Color.TRANSPARENT
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT)
        window.setGravity(Gravity.BOTTOM)
        val screenHeight = resources.displayMetrics.heightPixels
        // With a screen 2000 px tall the window becomes 1600 px high, 80% of the display, and the
        // BOTTOM gravity set above pins it to the lower edge.
        val dialogHeight = (screenHeight * 0.8f).toInt()
        window.attributes = window.attributes?.apply { height = dialogHeight }
        window.setBackgroundDrawableResource(android.R.color.transparent)
        window.setWindowAnimations(R.style.DialogAnimationSlideUp)

        ViewCompat.setOnApplyWindowInsetsListener(window.decorView) { view, insets ->
            val top = insets.getInsets(WindowInsetsCompat.Type.systemBars()).top
            view.setPadding(0, top, 0, 0)
            insets
        }
    }

    /* -----------------------------------------------------------------
     *  初始化
     * ----------------------------------------------------------------- */

    private fun parseIntent() {
        // A missing Uri ends the activity at once; since setResult is never called, the caller
        // receives the default canceled result.
        val uri = intent.getParcelableExtra<Uri>(EXTRA_AUDIO_URI) ?: run {
            finish()
            return
        }
        audioUri = uri
        // Absent extras read as 0, which applyInitialRange treats as no saved bound.
        currentStartMs = intent.getLongExtra(EXTRA_START_MS, 0L)
        currentEndMs = intent.getLongExtra(EXTRA_END_MS, 0L)
    }

    private fun registerBackHandler() {
        // A back press goes through cancelAndFinish, so it sets RESULT_CANCELED the same way the
        // cancel button does.
        onBackPressedDispatcher.addCallback(this, object : OnBackPressedCallback(true) {
            override fun handleOnBackPressed() = cancelAndFinish()
        })
    }

    private fun initViews() {
        horizontalScrollView = binding.horizontalScroll
        audioRangeView = binding.audioRange
        numberLeft = binding.numberLeft
        numberRight = binding.numberRight
        tvDuration = binding.tvDuration
        fabPlay = binding.fabPlay
        fabRewind = binding.fabRewind
        fabForward = binding.fabForward
        btScaleSmall = binding.ivScaleSmall
        btScaleLarge = binding.ivScaleLarge
        binding.ivCancel.setOnClickListener { cancelAndFinish() }
        binding.ivConfirm.setOnClickListener { confirmAndFinish() }
    }

    /* -----------------------------------------------------------------
     *  音频初始化
     * ----------------------------------------------------------------- */

    fun initAudio() {
        // If the media query returns null, the user sees a toast and the activity finishes before
        // the controller or any listener exists.
        mediaInfo = MediaFileUtils.queryMediaInfo(this, audioUri, "audio/*") ?: run {
            Toast.makeText(this, R.string.msg_file_parse_failed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        audioPlayDelegate = AudioTrimController(this, audioUri, audioRangeView)
        audioPlayDelegate.setProgressListener(object : ProgressListener {
            override fun onProgress(progress: Float) {
                // AudioRangeView works out how far to move from the current scroll offset, the
                // progress and the visible width; a zero result leaves the scroll view where it
                // is.
                val scrollX = horizontalScrollView.scrollX.toFloat()
                val scrollWidth = horizontalScrollView.width
                val delta = audioRangeView.computeScrollDelta(scrollX, progress, scrollWidth)
                if (delta != 0f) {
                    horizontalScrollView.smoothScrollBy(delta.toInt(), 0)
                }
            }

            override fun onFinished(playing: Boolean) {
                // The icon follows the controller's state: pause while audio is playing, play
                // otherwise.
                if (playing) {
                    fabPlay.setImageResource(R.drawable.ic_pause)
                } else {
                    fabPlay.setImageResource(R.drawable.ic_play)
                }
            }
        })

        // 设置拖拽滑块监听
        audioRangeView.onAudioRangeChangeListener = object : AudioRangeView.AudioRangeChangeListener {
            override fun onProgressChanged(progress: Float, fromUser: Boolean) {
                // Only user drags seek the player; changes reported with fromUser false are
                // ignored here.
                if (fromUser) audioPlayDelegate.seekToProgress(progress)
            }

            override fun onLeftChanged(progress: Float) {
                // Each handle move refreshes its own label and the length label, so the three
                // texts stay in step with the view.
                numberLeft.setText(audioRangeView.formatTime(progress))
                updateDurationLabel()
            }

            override fun onRightChanged(progress: Float) {
                numberRight.setText(audioRangeView.formatTime(progress))
                updateDurationLabel()
            }
        }

        audioPlayDelegate.prepare()
        // 使用居中裁剪模式
        audioRangeView.trimMode = AudioTrimMode.MIDDLE

        // 数字微调按钮（100ms）
        numberLeft.setOnNumberClickListener(object : NumberClickListener {
            override fun onDecrement() {
                // Moves the left handle 100 ms earlier. At leftProgress 0.5 of a 10000 ms clip,
                // 5000 - 100 = 4900 ms gives 0.49; at 0.005 the result is -50 ms, which the clamp
                // turns into 0.
                val leftMs = audioRangeView.leftProgress * audioPlayDelegate.duration - 100
                audioRangeView.leftProgress =
                    MathUtils.clamp(leftMs / audioPlayDelegate.duration, 0f, 1f)
            }

            override fun onIncrement() {
                // This is the same conversion in the other direction; near the end the clamp holds
                // the value at 1.
                val leftMs = audioRangeView.leftProgress * audioPlayDelegate.duration + 100
                audioRangeView.leftProgress =
                    MathUtils.clamp(leftMs / audioPlayDelegate.duration, 0f, 1f)
            }
        })

        numberRight.setOnNumberClickListener(object : NumberClickListener {
            override fun onDecrement() {
                // The right handle uses the same millisecond round trip and the same 0 to 1 clamp
                // as the left one.
                val rightMs = audioRangeView.rightProgress * audioPlayDelegate.duration - 100
                audioRangeView.rightProgress =
                    MathUtils.clamp(rightMs / audioPlayDelegate.duration, 0f, 1f)
            }

            override fun onIncrement() {
                val rightMs = audioRangeView.rightProgress * audioPlayDelegate.duration + 100
                audioRangeView.rightProgress =
                    MathUtils.clamp(rightMs / audioPlayDelegate.duration, 0f, 1f)
            }
        })

        // 控制按钮
        fabRewind.setOnClickListener {
            // Playback is paused before the jump, so rewind leaves the player stopped at the left
            // handle.
            audioPlayDelegate.pauseIfPlaying()
            audioPlayDelegate.seekToFraction(audioRangeView.leftProgress)
        }
        fabForward.setOnClickListener {
            audioPlayDelegate.pauseIfPlaying()
            // Targets 5000 ms before the right handle, kept inside the selection. With the right
            // handle at 0.8 of 60000 ms this gives 43000 ms, about 0.717; if the left handle is at
            // 0.75, the clamp raises it to 0.75.
            val targetMs = audioRangeView.rightProgress * audioPlayDelegate.duration - 5000
            val targetFraction = targetMs / audioPlayDelegate.duration
            val clamped = MathUtils.clamp(targetFraction, audioRangeView.leftProgress, audioRangeView.rightProgress)
            audioPlayDelegate.seekToFraction(clamped)
        }
        fabPlay.setOnClickListener {
            audioPlayDelegate.togglePlayback()
        }

        // 缩放按钮
        btScaleLarge.setOnClickListener { audioRangeView.zoomIn() }
        btScaleSmall.setOnClickListener { audioRangeView.zoomOut() }

        // The waveform is built on the IO dispatcher and applied on the main thread; the
        // isFinishing check skips drawing if the user left while it was loading.
        lifecycleScope.launch(Dispatchers.Main) {
            val waveformData = withContext(Dispatchers.IO) {
                AppLogger.debug(mediaInfo.toString())

                // AAC input is first converted by FFmpeg to a wav file, which the loader then
                // reads; other types are read straight from the Uri.
                if (mediaInfo.mimeType.contains("audio/aac")) {
                    // AAC 先转为 wav 临时文件再加载
                    val tempF = extractToTempFile(this@AudioTrimDialogActivity, audioUri)

                    // If conversion yields no file, let returns null, so waveformData is null and
                    // no waveform is drawn.
                    tempF?.let { tempFile ->
                        try {
                            WaveformLoader2().loadWaveform(
                                this@AudioTrimDialogActivity,
                                Uri.fromFile(tempFile),
                                tempFile.name,
                                mediaInfo.duration
                            )
                        } finally {
                            // Deleting in finally removes the temporary wav even when loading
                            // throws.
                            tempFile.delete()
                        }
                    }

                } else {
                    WaveformLoader2().loadWaveform(
                        this@AudioTrimDialogActivity,
                        audioUri,
                        mediaInfo.displayName,
                        mediaInfo.duration
                    )
                }
            }
            if (!isFinishing && waveformData != null) {
                audioRangeView.setWaveData(waveformData.samples, waveformData.maxAmplitude)
                audioRangeView.invalidate()
            }
        }

        // 延迟设置初始范围
        audioRangeView.postDelayed({ applyInitialRange() }, 200)
    }

    /**
     * 构建临时文件名 xxxx.wav
     */
    private fun toWavFileName(name: String): String {
        // Keeps everything before the last dot: song.m4a gives song.wav and a.b.aac gives a.b.wav,
        // while a name with no dot is kept whole, so song gives song.wav.
        return name.substringBeforeLast(".") + ".wav"
    }

    /**
     * 提取或转码音频至临时目录
     */
    private fun extractToTempFile(context: Context, audioUri: Uri): File? {

        val tempFile = FFmpegUtils.getOutputFile(context, toWavFileName(mediaInfo.displayName))

        // Any file left at this path from an earlier run is deleted before the conversion writes
        // to it.
        tempFile?.let { file ->
            if (file.exists()) file.delete()

            // The path FFmpegUtils returns is handed back only if a file exists there; otherwise
            // the method falls through to null.
            val convertPath = FFmpegUtils.convertAudio(context, audioUri, file.absolutePath)

            val convertFile = File(convertPath)
            if (convertFile.exists()) {
                AppLogger.debug("temp file path: ${convertFile.path}")
                return convertFile
            }

        }
        return null
    }

    private fun applyInitialRange() {
        // Runs 200 ms after initAudio posts it. With saved values 3000 and 0 on a 60000 ms clip,
        // the handles go to 0.05 and 1; if audioDuration is still 0, the saved range is skipped.
        if (currentStartMs > 0 || currentEndMs > 0) {
            val dur = audioRangeView.audioDuration
            if (dur > 0) {
                val startRatio = currentStartMs.toFloat() / dur
                val endRatio = if (currentEndMs > 0) currentEndMs.toFloat() / dur else 1f
                audioRangeView.leftProgress = MathUtils.clamp(startRatio, 0f, 1f)
                audioRangeView.rightProgress = MathUtils.clamp(endRatio, 0f, 1f)
            }
        }
        // Playback moves to the left handle and the labels refresh whether or not a saved range
        // was applied.
        audioPlayDelegate.seekToProgress(audioRangeView.leftProgress)
        updateNumberLabels()
    }

    /* -----------------------------------------------------------------
     *  UI 更新
     * ----------------------------------------------------------------- */

    private fun updateNumberLabels() {
        numberLeft.setText(audioRangeView.formatTime(audioRangeView.leftProgress))
        numberRight.setText(audioRangeView.formatTime(audioRangeView.rightProgress))
        updateDurationLabel()
    }

    private fun updateDurationLabel() {
        // The trim length ratio goes through the same formatTime used for the handle positions.
        tvDuration.text = audioRangeView.formatTime(audioRangeView.getTrimDurationRatio())
    }

    /* -----------------------------------------------------------------
     *  裁剪操作
     * ----------------------------------------------------------------- */

    fun confirmAndFinish() {
        val startRatio = audioRangeView.leftProgress
        val endRatio = audioRangeView.rightProgress
        val dur = audioRangeView.audioDuration
        // Fractions become whole milliseconds of audioDuration, with the end clamped to at least
        // the start: left 0.25 and right 0.5 of 8000 give 2000 and 4000.
        val startMs = MathUtils.clamp((startRatio * dur).toInt(), 0, dur)
        val endMs = MathUtils.clamp((endRatio * dur).toInt(), startMs, dur)

        // Equal handles or a zero duration make startMs equal endMs; the toast is shown and the
        // activity stays open so the user can adjust the range.
        if (startMs >= endMs) {
            Toast.makeText(this, R.string.msg_trimmed_media_length_cannot_be_0, Toast.LENGTH_LONG)
                .show()
            return
        }

        setResult(Activity.RESULT_OK, Intent().apply {
            putExtra(EXTRA_RESULT_START_MS, startMs.toLong())
            putExtra(EXTRA_RESULT_END_MS, endMs.toLong())
        })
        finish()
    }

    fun cancelAndFinish() {
        // Shared by the cancel button and the back handler.
        setResult(Activity.RESULT_CANCELED)
        finish()
    }

    /* -----------------------------------------------------------------
     *  生命周期
     * ----------------------------------------------------------------- */

    override fun onDestroy() {
        super.onDestroy()
        // The controller is released only if initAudio got far enough to create it.
        if (::audioPlayDelegate.isInitialized) {
            audioPlayDelegate.release()
        }
    }

    override fun onPause() {
        super.onPause()
        if (::audioPlayDelegate.isInitialized) {
            // Playback is paused whenever the screen leaves the foreground, under the same
            // isInitialized guard as onDestroy.
            audioPlayDelegate.pauseIfPlaying()
        }
    }

    /* -----------------------------------------------------------------
     *  伴生对象：Intent 构建 & 结果解析
     * ----------------------------------------------------------------- */

    companion object {
        const val REQUEST_CODE = 100

        /**
         * These keys tie start and parseResult to the extras that the activity reads and writes.
         */
        const val EXTRA_AUDIO_URI = "extra_audio_uri"
        const val EXTRA_START_MS = "extra_start_ms"
        const val EXTRA_END_MS = "extra_end_ms"
        const val EXTRA_RESULT_START_MS = "extra_result_start_ms"
        const val EXTRA_RESULT_END_MS = "extra_result_end_ms"

        /**
         * 启动音频裁剪对话框。
         *
         * @param activity     源 Activity
         * @param audioUri     音频 Uri
         * @param currentStartMs 上次裁剪起始时间（毫秒，0 表示从头）
         * @param currentEndMs   上次裁剪结束时间（毫秒，0 表示到末尾）
         * @param launcher     预注册的 ActivityResultLauncher
         */
        fun start(
            activity: Activity,
            audioUri: Uri,
            currentStartMs: Long = 0L,
            currentEndMs: Long = 0L,
            launcher: ActivityResultLauncher<Intent>
        ) {
            // The caller's launcher delivers the result to the callback it was registered with,
            // where parseResult can read it.
            val intent = Intent(activity, AudioTrimDialogActivity::class.java).apply {
                putExtra(EXTRA_AUDIO_URI, audioUri)
                putExtra(EXTRA_START_MS, currentStartMs)
                putExtra(EXTRA_END_MS, currentEndMs)
            }
            launcher.launch(intent)
        }

        /**
         * 从 Activity 结果中解析裁剪区间。
         *
         * @param data Intent 返回时传递的数据
         * @return 裁剪区间的起止时间（毫秒），如果无结果则返回 null
         */
        fun parseResult(data: Intent?): TrimRange? {
            data ?: return null
            // -1 marks a missing extra, so a canceled or empty result Intent gives null instead of
            // a range.
            val start = data.getLongExtra(EXTRA_RESULT_START_MS, -1)
            val end = data.getLongExtra(EXTRA_RESULT_END_MS, -1)
            return if (start >= 0 && end >= 0) TrimRange(start, end) else null
        }
    }
}
