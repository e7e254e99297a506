/*
 * An Android screen that lets the user choose part of an audio file, preview it and pass the
 * chosen range on for trimming. initialize reads the Uri from the launching Intent, looks up media
 * details and wires an AudioTrimController to the AudioRangeView. Handle moves update the time
 * labels, and playback progress scrolls the waveform into view. The waveform loads on a background
 * coroutine, and AAC input is first converted to a cached WAV file with FFmpeg. On the title bar
 * action, trimAudio turns the handle fractions into times, and startTrim packs them into
 * AudioTrimParams for the CropNavigator trim handler.
 */
package com.github.garsario.audio.trim

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.view.View
import android.widget.Toast
import androidx.lifecycle.lifecycleScope
import com.lorretec.ThemeColors
import com.lorretec.media.MediaUriInfo
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.data.model.AudioTrimParams
import androidx.core.content.ContextCompat
import app.core.AppLogger
import app.core.EdgeToEdgeHelper
import app.ffmpeg2.FFmpegUtils
import app.files.FilenameWrapper
import app.util.FileSizes
import app.ui.binding.AudioTrimBinding
import app.util.MediaFileUtils
import app.util.ToastUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import navigation.CropNavigator
import listeners.NumberClickListener
import java.io.File

/**
 * Open so a subclass can replace startTrim or buildTrimFilename. Such a subclass is launched by
 * passing its class to createIntent or start.
 */
open class AudioTrimNewActivity : BaseKitVBActivity<AudioTrimBinding>() {
    companion object {
        const val REQUEST_CODE = 100

        /**
         * Puts the audio Uri under the "uri" extra, the key initialize reads. The target class
         * defaults to this activity but may be any subclass.
         */
        fun createIntent(
            activity: Activity,
            audioUri: Uri,
            clazz: Class<out AudioTrimNewActivity> = AudioTrimNewActivity::class.java,
        ): Intent {
            val intent = Intent(activity, clazz)
            intent.putExtra("uri", audioUri)
            return intent
        }

        @Suppress("unused")
        fun start(
            activity: Activity,
            audioUri: Uri,
            clazz: Class<out AudioTrimNewActivity> = AudioTrimNewActivity::class.java,
        ) {
            activity.startActivity(createIntent(activity, audioUri, clazz))
        }
    }

    /**
     * These view references resolve lazily, so they are only valid once binding has been created.
     */
    private val horizontalScroll by lazy { binding.horizontalScroll }
    private val audioRange by lazy { binding.audioRange }
    private val numberLeft by lazy { binding.numberLeft }
    private val numberRight by lazy { binding.numberRight }
    private val tvDuration by lazy { binding.tvDuration }
    private val playButton by lazy { binding.play }
    private val zoomOutButton: View by lazy { binding.ivScaleSmall }
    private val zoomInButton: View by lazy { binding.ivScaleLarge }
    private val middleModeLayout: View by lazy { binding.layoutMiddle }
    private val ivMiddle by lazy { binding.ivMiddle }
    private val tvMiddle by lazy { binding.tvMiddle }
    private val sidesModeLayout: View by lazy { binding.layoutSides }
    private val ivSides by lazy { binding.ivSides }
    private val tvSides by lazy { binding.tvSides }
    private val fabRewind by lazy { binding.fabRewind }
    private val fabForward by lazy { binding.fabForward }

    /**
     * Assigned in initialize from the Intent extra. Waveform loading, WAV conversion and startTrim
     * all use it afterwards.
     */
    lateinit var audioUri: Uri
    /**
     * Supplies the MIME type, display name and duration used for waveform loading, WAV naming and
     * the output file name.
     */
    private lateinit var mediaInfo: MediaUriInfo
    /**
     * Created only after the Uri and media info checks pass, so an early finish() leaves it unset;
     * onDestroy checks isInitialized before releasing it.
     */
    private lateinit var audioPlayDelegate: AudioTrimController

    override fun initialize() {
        EdgeToEdgeHelper.setupCardInsets(
            binding.layoutRoot, binding.layoutBottom
        )
        // Without a Uri there is nothing to edit, so the screen closes at once.
        val uri = this.intent.getParcelableExtra<Uri>("uri")
        if (uri == null) {
            finish()
            return
        }
        audioUri = uri
        // A null result means the file could not be read as audio, so the user gets a toast and
        // the screen closes.
        val mediaInfo = MediaFileUtils.queryMediaInfo(this, audioUri, "audio/*")
        if (mediaInfo == null) {
            Toast.makeText(this, R.string.msg_file_parse_failed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }
        this.mediaInfo = mediaInfo

        binding.titleBar.setOnBackClickListener { dispatchBackPress() }
        binding.titleBar.setOnActionClickListener { trimAudio() }
        audioPlayDelegate = AudioTrimController(this, audioUri, audioRange)
        audioPlayDelegate.setProgressListener(object : ProgressListener {
            // computeScrollDelta returns 0 when the play tick is already within the visible
            // window, so no scroll is issued.
            override fun onProgress(progress: Float) {
                // Auto ensure those `current tick` is within the scroll viewport.
                val scrollBy =
                    audioRange.computeScrollDelta(
                        horizontalScroll.scrollX,
                        progress,
                        horizontalScroll.width,
                    )
                if (scrollBy == 0f) return
                horizontalScroll.smoothScrollBy(scrollBy.toInt(), 0)
            }

            // Swaps the play button icon to match whether playback is running.
            override fun onFinished(isPlaying: Boolean) {
                if (isPlaying) playButton.setImageResource(R.drawable.ic_pause)
                else playButton.setImageResource(R.drawable.ic_play)
            }
        })

        audioRange.setOnAudioRangeChangeListener(object : AudioRangeView.AudioRangeChangeListener {
            override fun onRightChanged(progress: Float) {
                numberRight.text = audioRange.formatTime(progress)
                updateTrimDurationLabel()
            }

            override fun onLeftChanged(progress: Float) {
                numberLeft.text = audioRange.formatTime(progress)
                updateTrimDurationLabel()
            }

            // Only changes the user drags trigger a seek, so progress reported by the player
            // itself is not sent back to the player.
            override fun onProgressChanged(progress: Float, isTouch: Boolean) {
                if(isTouch){
                    audioPlayDelegate.seekToProgress(progress)
                }
            }
        })

        audioPlayDelegate.prepare()

        // Each tap moves a handle by 100 duration units (the duration comes from the controller).
        // Example: left 0.5 with duration 10000 gives (5000 - 100) / 10000 = 0.49. coerceIn keeps
        // the result within 0..1.
        numberLeft.setOnNumberClickListener(object : NumberClickListener {
            override fun onDecrement() {
                val left = audioRange.leftProgress
                val duration = audioPlayDelegate.duration.toFloat()
                val newLeft = ((left * duration - 100) / duration).coerceIn(0f, 1f)
                audioRange.setLeftProgress(newLeft)
            }

            override fun onIncrement() {
                val left = audioRange.leftProgress
                val duration = audioPlayDelegate.duration.toFloat()
                val newLeft = ((left * duration + 100) / duration).coerceIn(0f, 1f)
                audioRange.setLeftProgress(newLeft)
            }
        })
        numberRight.setOnNumberClickListener(object : NumberClickListener {
            override fun onDecrement() {
                val right = audioRange.rightProgress
                val duration = audioPlayDelegate.duration.toFloat()
                val newRight = ((right * duration - 100) / duration).coerceIn(0f, 1f)
                audioRange.setRightProgress(newRight)
            }

            override fun onIncrement() {
                val right = audioRange.rightProgress
                val duration = audioPlayDelegate.duration.toFloat()
                val newRight = ((right * duration + 100) / duration).coerceIn(0f, 1f)
                audioRange.setRightProgress(newRight)
            }
        })
        // In MIDDLE mode, rewind jumps to the left handle. In SIDES mode, a tick in the kept tail
        // (right..1) jumps to the right handle, and any other position jumps to 0.
        fabRewind.setOnClickListener {
            when (audioRange.trimMode) {
                AudioTrimMode.MIDDLE -> {
                    audioPlayDelegate.pauseIfPlaying()
                    audioPlayDelegate.seekToFraction(audioRange.leftProgress)
                }

                AudioTrimMode.SIDES -> {
                    audioPlayDelegate.pauseIfPlaying()

                    // Pausing before the seek lets the user restart playback from the new spot.
                    val tick = audioRange.playProgress
                    val right = audioRange.rightProgress

                    if (tick in right..1f) {
                        audioPlayDelegate.seekToFraction(right)
                    } else {
                        audioPlayDelegate.seekToFraction(0f)
                    }
                }
            }
        }
        // In MIDDLE mode, forward seeks 5000 units before the right handle, clamped between the
        // two handles. Example: right 0.8 with duration 60000 gives 43000 / 60000 ≈ 0.717. If left
        // is 0.75, the result is raised to 0.75.
        fabForward.setOnClickListener {
            when (audioRange.trimMode) {
                AudioTrimMode.MIDDLE -> {
                    audioPlayDelegate.pauseIfPlaying()
                    val rightProgress = audioRange.rightProgress
                    val duration = audioPlayDelegate.duration.toFloat()
                    // base right progress to rewind 5 seconds.
                    val targetFraction =
                        ((rightProgress * duration - 5_000)
                                / duration).coerceIn(
                            audioRange.leftProgress,
                            rightProgress,
                        )
                    audioPlayDelegate.seekToFraction(targetFraction)
                }

                AudioTrimMode.SIDES -> {
                    audioPlayDelegate.pauseIfPlaying()
                    val tick = audioRange.playProgress
                    // Case
                    // 1. *A*- - - |- -#- -|- - -
                    // 2. - - -|- -#- -|*B*- - -
                    val left = audioRange.leftProgress
                    val right = audioRange.rightProgress
                    val duration = audioPlayDelegate.duration
                    // A tick in the head (0..left) seeks 5000 units before the left handle,
                    // clamped to 0..left. Any other tick seeks 5000 units before the end, clamped
                    // to right..1. Example: duration 20000 with right 0.9 gives 0.75, which is
                    // raised to 0.9.
                    if (tick in 0f..left) {
                        val newTick =
                            ((left * duration - 5_000) / duration).coerceIn(
                                0f,
                                left,
                            )
                        audioPlayDelegate.seekToFraction(newTick)
                    } else {
                        val newTick =
                            ((duration - 5_000f) / duration).coerceIn(
                                right,
                                1f,
                            )
                        audioPlayDelegate.seekToFraction(newTick)
                    }
                }
            }
        }
        playButton.setOnClickListener {
            audioPlayDelegate.togglePlayback()
        }
        zoomInButton.setOnClickListener { audioRange.zoomIn() }
        zoomOutButton.setOnClickListener { audioRange.zoomOut() }
        // Re-selecting the current mode does nothing. A real switch redraws the range view,
        // restyles both mode buttons and refreshes the length label, which comes from the view's
        // trimDurationRatio.
        middleModeLayout.setOnClickListener {
            if (audioRange.trimMode == AudioTrimMode.MIDDLE) return@setOnClickListener
            audioRange.trimMode = AudioTrimMode.MIDDLE
            audioRange.invalidate()
            updateModeUi()
            updateTrimDurationLabel()
        }
        sidesModeLayout.setOnClickListener {
            if (audioRange.trimMode == AudioTrimMode.SIDES) return@setOnClickListener
            audioRange.trimMode = AudioTrimMode.SIDES
            audioRange.invalidate()
            updateModeUi()
            updateTrimDurationLabel()
        }
        // Styles the mode buttons for the view's starting trim mode before any click.
        updateModeUi()
        // File reading and conversion run on Dispatchers.IO, and the result is applied on the main
        // thread. If conversion or loading yields null, the range view gets no wave data.
        lifecycleScope.launch(Dispatchers.Main) {
            val waveform = withContext(Dispatchers.IO) {
                AppLogger.debug(mediaInfo.toString())
                // AAC sources are converted to a temporary WAV file before reading the waveform.
                if (mediaInfo.mimeType.startsWith("audio/aac")) {
                    val wavFile = copyAudioToCache(this@AudioTrimNewActivity, audioUri)
                    if (wavFile != null) {
                        WaveformLoader2().loadWaveform(
                            this@AudioTrimNewActivity,
                            Uri.fromFile(wavFile),
                            wavFile.name,
                            mediaInfo.duration,
                        )
                    } else {
                        null
                    }
                } else {
                    WaveformLoader2().loadWaveform(
                        this@AudioTrimNewActivity,
                        audioUri,
                        mediaInfo.displayName,
                        mediaInfo.duration,
                    )
                }
            }
            // Stops here if the activity is closing, because the view would no longer be shown.
            if (isFinishing) return@launch
            if (waveform != null) {
                audioRange.setWaveData(waveform.samples, waveform.maxAmplitude)
                audioRange.invalidate()
            }
        }
        // Runs 200 ms later on the view's message queue. It seeks the player to the left handle
        // and fills in all three time labels.
        audioRange.postDelayed(
            {
                audioPlayDelegate.seekToProgress(audioRange.leftProgress)
                updateTimeLabels()
            },
            200,
        )

        loadAdBanner(binding.bottomAdContainer)
    }

    override fun createBinding(): AudioTrimBinding =
        AudioTrimBinding.inflate(layoutInflater)

    /**
     * Needs a positive duration from the range view; otherwise it shows a generic error toast and
     * stops.
     */
    private fun trimAudio() {
        val duration = audioRange.audioDuration
        if (duration <= 0) {
            ToastUtils.showToastText(this, getString(R.string.cl_msg_unknown_error))
            return
        }
        val leftProgress = audioRange.leftProgress
        val rightProgress = audioRange.rightProgress

        // The handle fractions are scaled by the duration and truncated, and the end is kept at or
        // after the start. Example: duration 30000, left 0.25 and right 0.5 give 7500 and 15000.
        // Equal values mean an empty selection, so a toast is shown instead.
        val startRatio = (leftProgress * duration).toInt().coerceIn(0, duration)
        val endRatio = (rightProgress * duration).toInt().coerceIn(startRatio, duration)
        if (startRatio >= endRatio) {
            Toast.makeText(
                this, R.string.msg_trimmed_media_length_cannot_be_0,
                Toast.LENGTH_LONG
            ).show()
            return
        }
        // SIDES mode sets the reverse-trim flag, so the span between the handles is the part cut
        // out.
        this.startTrim(
            duration.toLong(),
            startRatio.toLong(),
            endRatio.toLong(),
            buildTrimFilename(mediaInfo.displayName),
            audioRange.trimMode == AudioTrimMode.SIDES,
        )
    }

    /**
     * Hands the trim off without doing it here. The values go to AudioTrimParams in the order
     * start, end, total, name, flag, and the trim handler comes from the CropNavigator singleton.
     */
    open fun startTrim(
        totalDuration: Long,
        startTime: Long,
        endTime: Long,
        newFilename: String,
        enabledReverseTrimMode: Boolean,
    ) {
        val params = AudioTrimParams(
            startTime,
            endTime,
            totalDuration,
            newFilename,
            enabledReverseTrimMode,
        )
        CropNavigator.getInstance().getTrimHandler().startAudioTrim(this, audioUri, params)
    }

    /**
     * Shows the selected length by formatting the view's trimDurationRatio with the same formatter
     * the handle labels use.
     */
    private fun updateTrimDurationLabel() {
        tvDuration.text = audioRange.formatTime(audioRange.trimDurationRatio)
    }

    private fun updateTimeLabels() {
        numberLeft.text = audioRange.formatTime(audioRange.leftProgress)
        numberRight.text = audioRange.formatTime(audioRange.rightProgress)
        updateTrimDurationLabel()
    }

    /**
     * The selected mode gets the accent color and the selected icon. The other mode gets the
     * theme's colorOnSurfaceVariant, falling back to gray, and its unselected icon.
     */
    private fun updateModeUi() {
        when (audioRange.trimMode) {
            AudioTrimMode.MIDDLE -> {
                tvMiddle.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                tvSides.setTextColor(
                    ThemeColors.getThemeColor(
                        this,
                        R.attr.colorOnSurfaceVariant,
                        Color.GRAY,
                    )
                )
                ivMiddle.setImageResource(R.drawable.middle_cut)
                ivSides.setImageResource(R.drawable.side_cut_unselected)
            }

            AudioTrimMode.SIDES -> {
                tvMiddle.setTextColor(
                    ThemeColors.getThemeColor(
                        this,
                        R.attr.colorOnSurfaceVariant,
                        Color.GRAY,
                    )
                )
                tvSides.setTextColor(ContextCompat.getColor(this, R.color.colorAccent))
                ivMiddle.setImageResource(R.drawable.middle_cut_unselected)
                ivSides.setImageResource(R.drawable.side_cut)
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        if (::audioPlayDelegate.isInitialized) audioPlayDelegate.release()
    }

    override fun onPause() {
        super.onPause()
        // Stops playback when the screen leaves the foreground.
        audioPlayDelegate.pauseIfPlaying()
    }

    /**
     * Swaps the last extension for ".wav": "song.mp3" becomes "song.wav" and "a.b.m4a" becomes
     * "a.b.wav". A name with no dot keeps its full text, with ".wav" appended.
     */
    private fun toWavFilename(originFilename: String): String {
        val base = originFilename.substringBeforeLast(".")
        return "$base.wav"
    }

    /**
     * Returns null if FFmpegUtils gives no output location or no file exists at the path that
     * convertAudio returns.
     */
    private fun copyAudioToCache(context: Context, uri: Uri): File? {
        val wavFileName = toWavFilename(mediaInfo.displayName)
        val outputFile = FFmpegUtils.getOutputFile(context, wavFileName)
        if (outputFile == null) return null
        // Removes any earlier file at that path first, so an old file is not taken for new
        // conversion output.
        if (outputFile.exists()) outputFile.delete()
        val tempFilePath = outputFile.absolutePath
        // convertAudio returns a path string. The return inside apply leaves copyAudioToCache
        // directly with the WAV file.
        FFmpegUtils.convertAudio(context, uri, tempFilePath).apply {
            val wavFile = File(this)
            if (wavFile.exists()) {
                AppLogger.debug("temp file path: ${wavFile.path}")
                return wavFile
            }
        }
        return null
    }

    /**
     * Builds a new file name of the form "Trim_<timestamp>.<extension>",
     * keeping the extension of [originFilename] or falling back to "mp3".
     * */
    open fun buildTrimFilename(originFilename: String): String {
        val thisName = FilenameWrapper(originFilename)
        // apply only logs the old and new names; the built string itself is returned.
        return "Trim_${FileSizes.formatTimestamp(System.currentTimeMillis())}.${thisName.extensionOrDefault("mp3")}".apply {
            AppLogger.debug("audio trim filename: $thisName  newName: $this")
        }
    }
}
