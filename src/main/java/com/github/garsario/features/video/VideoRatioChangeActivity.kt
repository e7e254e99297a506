/*
 * Previews a video inside a canvas whose aspect ratio, background color and fit mode the user
 * picks, then exports the result with FFmpeg. The TextureView's surface drives the MediaPlayer's
 * lifetime, and once the player is prepared its video size and duration feed updateVideoLayout,
 * which sizes the canvas to the container and corrects the video's aspect with scaleX/scaleY.
 * Ratio, color and fit-mode choices each store a field and re-run that same layout pass. While the
 * isPlaying flag is set, playback position is polled every 100 ms. Saving reads the same three
 * fields, runs FFmpeg on an IO coroutine and returns to the main thread to open the result or show
 * an error.
 */
package com.github.garsario.features.video

import androidx.lifecycle.lifecycleScope
import app.core.FileUtils
import app.ffmpeg2.FFmpegUtils
import app.util.FileSizes
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.github.garsario.common.TaskProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tracking.EventTracker
import video.MediaPlayerControllerFactory
import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import android.widget.Toast

import androidx.recyclerview.widget.LinearLayoutManager

import app.core.EdgeToEdgeHelper
import app.picker2.ColorOption
import app.picker2.ColorOptionAdapter
import app.picker2.RatioOption
import app.picker2.RatioOptionAdapter
import app.ui.binding.VideoRatioChangeBinding

import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.features.video.ratio.FitMode

class VideoRatioChangeActivity : BaseKitVBActivity<VideoRatioChangeBinding>() {

    private lateinit var videoUri: Uri
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Width and height stay 0 until the player reports a size; updateVideoLayout does nothing
     * while either is 0.
     */
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Duration in milliseconds; it also becomes the seek bar's max, so seek bar progress values
     * are playback positions.
     */
    private var duration = 0

    private lateinit var ratioAdapter: RatioOptionAdapter
    private lateinit var colorAdapter: ColorOptionAdapter
    private var fitMode: FitMode = FitMode.FIT
    /**
     * Null only until setupRatioList picks the "Original" entry; saveVideo returns early while it
     * is null.
     */
    private var selectedRatio: RatioOption? = null
    private var backgroundColor: Int = Color.BLACK  // 背景色，默认黑色
    private var isPlaying = false
    /**
     * True while the user drags the seek bar, so updateProgress does not move the thumb under
     * their finger.
     */
    private var isSeeking = false

    override fun createBinding() = VideoRatioChangeBinding.inflate(layoutInflater)

    override fun initialize() {
        EdgeToEdgeHelper.setupBottomInsets(binding.rootLayout)

        // The key "uri" matches Launcher.start. finish() does not end this method, so the return
        // is needed to skip the rest of setup when the extra is missing.
        videoUri = intent.getParcelableExtra("uri") ?: run {
            Toast.makeText(this, R.string.msg_file_parse_failed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        binding.titleBar.setOnBackClickListener {
            handleBack()
        }
        binding.titleBar.setOnActionClickListener {
            onSaveClicked()
        }

        setupSurface()
        setupRatioList()
        setupColorList()
        setupFitModeButtons()
        setupPlaybackControls()
    }

    private fun setupSurface() {
        binding.videoView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                preparePlayer(surface)
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {
                updateVideoLayout()
            }

            // Returning true tells the TextureView it may release the SurfaceTexture itself once
            // the player has been released.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                releasePlayer()
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    /**
     * Any exception while setting up the source or surface closes the screen with a toast.
     * Preparation is asynchronous, so size and duration arrive later in onPrepared.
     */
    private fun preparePlayer(surface: SurfaceTexture) {
        try {
            mediaPlayer = MediaPlayer().apply {
                setDataSource(this@VideoRatioChangeActivity, videoUri)
                setSurface(Surface(surface))
                isLooping = true
                setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                setOnPreparedListener { mp -> onPrepared(mp) }
                setOnVideoSizeChangedListener { mp, width, height -> onVideoSizeChanged(mp, width, height) }
                prepareAsync()
            }
        } catch (e: Exception) {
            Toast.makeText(this, R.string.msg_file_parse_failed, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    /**
     * The playback controls stay hidden until this point, so they are never shown before duration
     * and size are known.
     */
    private fun onPrepared(mp: MediaPlayer) {
        videoWidth = mp.videoWidth
        videoHeight = mp.videoHeight
        duration = mp.duration

        binding.tvTotalTime.text = formatTime(duration)
        binding.seekBar.max = duration

        updateVideoLayout()

        binding.playbackControls.visibility = View.VISIBLE
        // 视频已就绪，播放/暂停按钮可用
    }

    private fun onVideoSizeChanged(mp: MediaPlayer, width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
        updateVideoLayout()
    }

    /**
     * For example, 125000 ms gives s=125, m=2, sec=5, which formats as "02:05". Minutes are not
     * wrapped into hours, so 3700000 ms shows as "61:40".
     */
    private fun formatTime(ms: Int): String {
        val s = ms / 1000
        val m = s / 60
        val sec = s % 60
        return String.format("%02d:%02d", m, sec)
    }

    /**
     * Two early returns: one while the video size is unknown, one before the container has been
     * laid out. Either way, the canvas color is not applied yet.
     */
    private fun updateVideoLayout() {
        if (videoWidth <= 0 || videoHeight <= 0) return

        val containerW = binding.videoContainer.width.toFloat()
        val containerH = binding.videoContainer.height.toFloat()
        if (containerW <= 0 || containerH <= 0) return

        val videoRatio = videoWidth.toFloat() / videoHeight

        // 目标画布比例：优先用用户选的比例，否则跟随视频
        val targetRatio = if (selectedRatio != null && !selectedRatio!!.isOriginal) {
            selectedRatio!!.aspectRatio
        } else {
            videoRatio
        }

        // 画布尺寸——背景色始终填满这个区域
        val canvasW: Float
        val canvasH: Float
        // The canvas is the largest target-ratio rectangle that fits the container. With a
        // 1080x1200 container (0.9) and a 16:9 target (about 1.778), width is the limit:
        // canvasW=1080 and canvasH=607.5, which truncates to 607.
        if (targetRatio > containerW / containerH) {
            canvasW = containerW
            canvasH = containerW / targetRatio
        } else {
            canvasH = containerH
            canvasW = containerH * targetRatio
        }

        // The TextureView is sized to the whole canvas, so its content is stretched to the target
        // ratio; the scale factors below undo that stretch.
        val vParams = binding.videoView.layoutParams
        vParams.width = canvasW.toInt()
        vParams.height = canvasH.toInt()
        binding.videoView.layoutParams = vParams

        // 背景画布 = 选定比例大小，绘制背景色
        binding.viewCanvasBackground.layoutParams.width = canvasW.toInt()
        binding.viewCanvasBackground.layoutParams.height = canvasH.toInt()
        binding.viewCanvasBackground.setBackgroundColor(backgroundColor)
        binding.viewCanvasBackground.requestLayout()

        // 计算缩放：目标是让视频装入/填充画布
        val needZoom = if (fitMode == FitMode.FIT) {
            !(videoRatio > targetRatio)
        } else {
            videoRatio > targetRatio
        }

        val scaleX: Float
        val scaleY: Float
        if (needZoom) {
            scaleX = videoRatio / targetRatio
            scaleY = 1f
        } else {
            scaleX = 1f
            scaleY = targetRatio / videoRatio
        }

        binding.videoView.scaleX = scaleX
        binding.videoView.scaleY = scaleY
        binding.videoView.requestLayout()
    }

    /**
     * Updates both the field and the adapter's highlight, then recomputes the canvas and scale.
     */
    private fun onRatioSelected(item: RatioOption, position: Int) {
        selectedRatio = item
        ratioAdapter.setSelectedPosition(position)
        updateVideoLayout()
    }

    /**
     * Does nothing if FIT is already active, which avoids a redundant relayout.
     */
    private fun onFitInsideClicked(v: View) {
        if (fitMode != FitMode.FIT) {
            fitMode = FitMode.FIT
            updateFitModeColors()
            updateVideoLayout()
        }
    }

    /**
     * Does nothing if FILL is already active.
     */
    private fun onFillClicked(v: View) {
        if (fitMode != FitMode.FILL) {
            fitMode = FitMode.FILL
            updateFitModeColors()
            updateVideoLayout()
        }
    }

    private fun setupPlaybackControls() {
        binding.ivPlayCenter.setOnClickListener { onPlayClicked(it) }
        binding.ivPlayPause.setOnClickListener { onPauseClicked(it) }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    binding.tvCurrentTime.text = formatTime(progress)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) { isSeeking = true }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                // The bar's progress is already in milliseconds because its max equals the
                // duration, so it can be passed straight to seekTo.
                mediaPlayer?.seekTo(seekBar?.progress ?: 0)
            }
        })

        binding.videoContainer.setOnClickListener { onOverlayClicked(it) }
    }

    /**
     * Tapping the video area only pauses; starting playback goes through the play buttons.
     */
    private fun onOverlayClicked(v: View) {
        if (isPlaying) togglePlay()
    }

    private fun onPlayClicked(v: View) = togglePlay()

    private fun onPauseClicked(v: View) = togglePlay()

    /**
     * The player's own isPlaying decides the direction. The isPlaying field mirrors it for the
     * polling loop and the overlay tap. Starting also restarts polling.
     */
    private fun togglePlay() {
        val mp = mediaPlayer ?: return
        if (mp.isPlaying) {
            mp.pause()
            isPlaying = false
            binding.ivPlayPause.setImageResource(R.drawable.ic_play)
            binding.ivPlayCenter.setImageResource(R.drawable.ic_play)
            binding.ivPlayCenter.visibility = View.VISIBLE
        } else {
            mp.start()
            isPlaying = true
            binding.ivPlayPause.setImageResource(R.drawable.ic_pause)
            binding.ivPlayCenter.visibility = View.GONE
            startProgressUpdate()
        }
    }

    private fun startProgressUpdate() {
        // Posts on the video view, so updates run on the main thread.
        binding.videoView.postDelayed({ updateProgress() }, 100)
    }

    /**
     * The loop keeps rescheduling while the isPlaying field is true, even during a drag, so
     * updates resume after the seek. It stops after a pause, after onPause, or once the player is
     * null.
     */
    private fun updateProgress() {
        val mp = mediaPlayer ?: return
        if (mp.isPlaying && !isSeeking) {
            val pos = mp.currentPosition
            binding.seekBar.progress = pos
            binding.tvCurrentTime.text = formatTime(pos)
        }
        if (isPlaying) startProgressUpdate()
    }

    private fun setupRatioList() {
        ratioAdapter = RatioOptionAdapter { item, position ->
            onRatioSelected(item, position)
        }

        binding.rvRatios.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvRatios.adapter = ratioAdapter

        // The first entry has isOriginal set, and updateVideoLayout replaces it with the video's
        // own ratio, so its 0:0 values do not take part in layout.
        val options = listOf(
            RatioOption(0, 0, isOriginal = true, displayName = "Original"),
            RatioOption(1, 1),
            RatioOption(4, 3),
            RatioOption(3, 4),
            RatioOption(16, 9),
            RatioOption(9, 16),
            RatioOption(21, 9),
            RatioOption(9, 21)
        )

        ratioAdapter.setItems(options)
        // Only the field is set here; the adapter's selected position is left as is.
        selectedRatio = options[0]  // 默认选中"原视频"
    }

    private fun setupColorList() {
        colorAdapter = ColorOptionAdapter { item, position ->
            onColorSelected(item, position)
        }

        binding.rvColors.layoutManager = LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false)
        binding.rvColors.adapter = colorAdapter

        val colors = listOf(
            ColorOption(Color.BLACK, "Black"),
            ColorOption(Color.WHITE, "White"),
            ColorOption(Color.parseColor("#808080"), "Gray"),
            ColorOption(Color.parseColor("#FF0000"), "Red"),
            ColorOption(Color.parseColor("#00FF00"), "Green"),
            ColorOption(Color.parseColor("#0000FF"), "Blue"),
            ColorOption(Color.parseColor("#FFFF00"), "Yellow"),
            ColorOption(Color.parseColor("#FF00FF"), "Magenta"),
            ColorOption(Color.parseColor("#00FFFF"), "Cyan")
        )

        colorAdapter.setItems(colors)
        // Matches the field's initial black, so the default is black either way.
        backgroundColor = colors[0].color
    }

    /**
     * The new color is applied by re-running updateVideoLayout, so it only shows once the video
     * size and container size are known.
     */
    private fun onColorSelected(item: ColorOption, position: Int) {
        backgroundColor = item.color
        colorAdapter.setSelectedPosition(position)
        updateVideoLayout()
    }

    private fun setupFitModeButtons() {
        updateFitModeColors()
        binding.layoutFit.setOnClickListener { onFitInsideClicked(it) }
        binding.layoutFill.setOnClickListener { onFillClicked(it) }
    }

    private fun updateFitModeColors() {
        // The active mode's icon and label get the accent color and the other mode's get gray.
        val accent = getColor(R.color.colorAccent)
        val gray = getColor(android.R.color.darker_gray)

        if (fitMode == FitMode.FIT) {
            binding.ivFit.setColorFilter(accent)
            binding.tvFit.setTextColor(accent)
            binding.ivFill.setColorFilter(gray)
            binding.tvFill.setTextColor(gray)
        } else {
            binding.ivFit.setColorFilter(gray)
            binding.tvFit.setTextColor(gray)
            binding.ivFill.setColorFilter(accent)
            binding.tvFill.setTextColor(accent)
        }
    }

    private fun handleBack() {
        // Goes through the dispatcher, so any registered back callbacks run just as they do for
        // the system back action.
        onBackPressedDispatcher.onBackPressed()
    }

    private fun onSaveClicked() {
        saveVideo()
    }

    /** Runs the ratio change with FFmpeg, saves the video and shows it. */
    fun saveVideo() {
        // With no ratio chosen, nothing happens and no dialog is shown.
        val ratio = selectedRatio ?: return
        val dialog = TaskProgressDialog(this).setTitle(getString(R.string.cl_processing))
        dialog.show()
        val activity = this
        lifecycleScope.launch(Dispatchers.IO) {
            val name = "ratio_${FileSizes.formatTimestamp(System.currentTimeMillis())}.mp4"
            val output = FFmpegUtils.getOutputFile(activity, name)
            // Destructures the IntArray. When the factory yields nothing, the preview's width and
            // height are used, which are still 0 if the player was never prepared.
            val (width, height) = MediaPlayerControllerFactory.create(activity, videoUri)?.videoSize() ?: intArrayOf(videoWidth, videoHeight)
            // saved is null when there is no output file or when FFmpeg does not report success.
            val saved = output?.let {
                val args = VideoRatioChangeCmdHelper.buildFfmpegArgs(FFmpegUtils.getPathFromUri(activity, videoUri),
                    it.absolutePath, width, height, ratio, fitMode, backgroundColor)
                // executeWithArguments runs synchronously, so this IO coroutine blocks until
                // encoding finishes.
                if (ReturnCode.isSuccess(FFmpegKit.executeWithArguments(args).returnCode)) {
                    FileUtils.saveFileToMediaStore(contentResolver, it, EventTracker.getRatioOutputDir(), name)
                } else null
            }
            // Back on the main thread, the dialog is dismissed on both success and failure before
            // the result screen or error toast.
            withContext(Dispatchers.Main) {
                dialog.dismiss()
                if (saved != null) VideoResultActivity.start(activity, saved)
                else Toast.makeText(activity, R.string.cl_msg_unknown_error, Toast.LENGTH_SHORT).show()
            }
        }
    }

    /**
     * Setting the field to null makes togglePlay and updateProgress return early afterwards. It
     * also makes a second call, from onDestroy after the texture was destroyed, a no-op.
     */
    private fun releasePlayer() {
        mediaPlayer?.let {
            it.stop()
            it.release()
        }
        mediaPlayer = null
    }

    override fun onDestroy() {
        super.onDestroy()
        releasePlayer()
    }

    /**
     * Clearing the isPlaying flag ends the polling loop and makes the next togglePlay start
     * playback again.
     */
    override fun onPause() {
        super.onPause()
        mediaPlayer?.pause()
        isPlaying = false
        binding.ivPlayPause.setImageResource(R.drawable.ic_play)
        binding.ivPlayCenter.visibility = View.VISIBLE
    }

    /**
     * Launches this screen with the video passed under the "uri" key that initialize reads.
     */
    companion object Launcher {

        fun start(activity: Activity, videoUri: Uri) {
            val intent = Intent(activity, VideoRatioChangeActivity::class.java)
            intent.putExtra("uri", videoUri)
            activity.startActivity(intent)
        }
    }
}
