package com.github.daldeno.player

import android.content.Context
import android.media.MediaPlayer
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.SeekBar
import android.widget.VideoView
import app.binding.LayoutSimpleVideoViewBinding
import com.github.daldeno.R

/**
 * A video player view with a simple control panel.
 *
 * Wraps a standard [VideoView] and adds a control bar
 * with play/pause, progress scrubbing, and duration display.
 *
 * Control panel visibility and video view height are configurable via XML
 * attributes or Kotlin properties. Listeners are set through setter methods
 * that can be called from either Java or Kotlin.
 *
 * ## XML attributes (`app:` namespace):
 * - **showControlPanel**: whether the control panel is visible (default: true)
 * - **videoMinHeight**: minimum height for the video view
 *
 * ## Usage with Kotlin:
 * ```kotlin
 * binding.videoPlayer.apply {
 *     showControlPanel = true
 *
 *     setOnPreparedListener { videoView.start() }
 *     setOnErrorListener { what, extra -> /* handle error */ }
 *     setOnCompletionListener { finish() }
 *
 *     setVideoPath(path)
 * }
 * ```
 *
 * ## Usage with ViewBinding (XML layout):
 * ```xml
 * <com.github.daldeno.player.SimpleVideoView
 *     android:id="@+id/videoPlayer"
 *     android:layout_width="match_parent"
 *     android:layout_height="wrap_content"
 *     app:showControlPanel="true"
 *     app:videoMinHeight="200dp" />
 * ```
 *
 * @see VideoView
 */
class SimpleVideoView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    // ── Public API ──────────────────────────────────────────────────────────

    /**
     * The internal [VideoView] for direct access to playback controls.
     *
     * Use this to call [VideoView.setVideoPath], [VideoView.getCurrentPosition],
     * or other native VideoView methods not exposed by this view.
     */
    val videoView: VideoView get() = binding.videoView

    /** Current playback position in milliseconds. */
    val currentPosition: Int get() = binding.videoView.currentPosition

    /** Total duration in milliseconds. Returns 0 until the video is prepared. */
    var duration: Int = 0
        private set

    /** Whether the player is currently playing. */
    var isPlaying: Boolean = false
        private set

    /**
     * Whether the control panel (progress, time, play/pause) is visible.
     * Can be controlled via `app:showControlPanel` XML attribute.
     */
    var showControlPanel: Boolean = true
        set(value) {
            field = value
            updateControlPanelVisibility()
        }

    /**
     * Minimum height for the video view. Defaults to [R.dimen.video_min_height].
     * Can be controlled via `app:videoMinHeight` XML attribute.
     */
    private var videoMinHeight: Int = context.resources.getDimensionPixelSize(R.dimen.video_min_height)

    /**
     * Called when the video is prepared. At this point [duration] is available.
     * Use this to start playback or configure player settings.
     */
    private var onPreparedListener: (() -> Unit)? = null

    /**
     * Called when video playback completes.
     */
    private var onCompletionListener: (() -> Unit)? = null

    /**
     * Called when an error occurs during playback with the error type (`what`,
     * see [android.media.MediaPlayer] error constants) and additional error info (`extra`).
     * The error is always reported to the [VideoView] as handled.
     */
    private var onErrorListener: ((Int, Int) -> Unit)? = null

    // ── Private ─────────────────────────────────────────────────────────────

    private var isSeeking: Boolean = false
    /**
     * Bound to the main looper so the ticker always runs on the UI thread, where it touches views.
     */
    private val handler = Handler(Looper.getMainLooper())
    private val binding: LayoutSimpleVideoViewBinding

    /**
     * Self-rescheduling loop: each run reposts itself every UPDATE_INTERVAL_MS until stopTicker
     * removes the pending post, whether or not playback is active.
     */
    private val ticker = object : Runnable {
        override fun run() {
            // Skipped while the user drags the seek bar so the thumb and time label are not pulled
            // back to the playing position under the finger.
            if (isPlaying && !isSeeking) refreshProgress()
            handler.postDelayed(this, UPDATE_INTERVAL_MS)
        }
    }

    /**
     * Binding is assigned first because readAttributes goes through the showControlPanel setter,
     * which reaches into binding for the panel view.
     */
    init {
        binding = LayoutSimpleVideoViewBinding.inflate(LayoutInflater.from(context), this, true)

        // Read XML attributes
        readAttributes(attrs, defStyleAttr)

        // UI and playback listeners
        bindListeners()

        // Initial state
        updateControlPanelVisibility()
    }

    // ── Configuration ───────────────────────────────────────────────────────

    /** Reads custom XML attributes and applies them to the view. */
    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        val typedArray = context.obtainStyledAttributes(attrs, R.styleable.SimpleVideoView, defStyleAttr, 0)
        try {
            showControlPanel = typedArray.getBoolean(R.styleable.SimpleVideoView_showControlPanel, true)
            videoMinHeight = typedArray.getDimensionPixelSize(
                R.styleable.SimpleVideoView_videoMinHeight,
                videoMinHeight
            )
        } finally {
            typedArray.recycle()
        }

        // Apply configured dimensions
        binding.videoContainer.minimumHeight = videoMinHeight
    }

    /** Binds internal UI listeners. */
    private fun bindListeners() {
        binding.btnPlayPause.setOnClickListener { togglePlayback() }

        binding.seekbarProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    // Progress is treated as a percentage of duration: progress 50 of a 240000 ms
                    // video gives 120000 ms, shown as "02:00". Before preparation duration is 0,
                    // so this is 0. The Int product overflows once duration passes about 21474836
                    // ms.
                    val seekPos = progress * duration / 100
                    // Only the label moves while dragging; the actual seek waits for the touch to
                    // end.
                    binding.tvCurrentTime.text = formatTime(seekPos.toLong())
                }
            }

            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }

            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                // Same percentage math as the preview; a null seek bar seeks to the start.
                seekTo(((seekBar?.progress ?: 0) * duration / 100).toLong())
            }
        })

        // VideoView state
        binding.videoView.setOnPreparedListener { mp -> onPrepared(mp) }
        binding.videoView.setOnCompletionListener { onPlaybackCompleted() }
        binding.videoView.setOnErrorListener { _, what, extra ->
            isPlaying = false
            updatePlayButton()
            stopTicker()
            onErrorListener?.invoke(what, extra)
            // Returning true marks the error handled, so VideoView shows no error dialog of its
            // own and no completion callback follows for this error.
            true
        }
    }

    // ── Lifecycle ────────────────────────────────────────────────────────────

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Resumes progress updates stopped on detach while playback is still active.
        if (isPlaying) {
            stopTicker()
            startTicker()
        }
    }

    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        // Stops the ticker from reposting once detached; playback itself is left running.
        stopTicker()
    }

    // ── Internal ────────────────────────────────────────────────────────────

    private fun onPrepared(mp: MediaPlayer) {
        // MediaPlayer reports -1 when no duration is known; refreshProgress then never moves the
        // bar because it requires duration > 0.
        duration = mp.duration
        binding.tvDuration.text = formatTime(duration.toLong())
        binding.tvCurrentTime.text = formatTime(0)
        binding.seekbarProgress.progress = 0
        // Playback is not started here. A listener that calls videoView.start() directly has the
        // player state synced to it right after.
        onPreparedListener?.invoke()
        if (!isPlaying && binding.videoView.isPlaying) {
            isPlaying = true
            updatePlayButton()
            startTicker()
        }
    }

    private fun onPlaybackCompleted() {
        // The ticker keeps posting after completion but refreshes nothing while isPlaying is
        // false.
        isPlaying = false
        updatePlayButton()
        binding.seekbarProgress.progress = 0
        binding.tvCurrentTime.text = formatTime(0)
        onCompletionListener?.invoke()
    }

    /**
     * Minutes are not wrapped into hours: 3725000 ms gives "62:05".
     */
    private fun formatTime(ms: Long): String {
        val seconds = ms / 1000 % 60
        val minutes = ms / 1000 / 60
        return String.format(TIME_FORMAT, minutes, seconds)
    }

    private fun startTicker() {
        handler.post(ticker)
    }

    private fun stopTicker() {
        handler.removeCallbacks(ticker)
    }

    private fun refreshProgress() {
        val current = binding.videoView.currentPosition
        if (duration > 0) {
            // Integer percentage, truncated: 90000 of 240000 ms gives 37.
            binding.seekbarProgress.progress = current * 100 / duration
            binding.tvCurrentTime.text = formatTime(current.toLong())
        }
    }

    private fun togglePlayback() {
        if (isPlaying) pausePlayback() else startPlayback()
    }

    private fun startPlayback() {
        // The guard keeps a second start from posting the ticker again, which would run two update
        // loops at once.
        if (!isPlaying) {
            binding.videoView.start()
            isPlaying = true
            updatePlayButton()
            startTicker()
        }
    }

    private fun pausePlayback() {
        if (isPlaying) {
            binding.videoView.pause()
            isPlaying = false
            updatePlayButton()
            stopTicker()
        }
    }

    private fun updatePlayButton() {
        val iconRes = if (isPlaying) R.drawable.rounded_pause_24
        else R.drawable.round_play_arrow_24
        binding.btnPlayPause.setImageResource(iconRes)
    }

    private fun updateControlPanelVisibility() {
        binding.controlPanel.visibility = if (showControlPanel) View.VISIBLE else View.GONE
    }

    private fun seekTo(position: Long) {
        // VideoView.seekTo takes Int milliseconds.
        binding.videoView.seekTo(position.toInt())
        // The seek bar stays where the user released it; only the label is set here.
        binding.tvCurrentTime.text = formatTime(position)
    }

    /**
     * Stops the media player and resets the player state (play button, progress updates).
     *
     * Call [VideoView.setVideoPath] or [VideoView.setVideoURI] to start a new video after this.
     */
    fun stopAndReset() {
        // Duration and the progress bar are left as they are until the next preparation.
        binding.videoView.stopPlayback()
        isPlaying = false
        updatePlayButton()
        stopTicker()
    }

    /**
     * Stops progress updates and the media player without touching the player state.
     */
    fun release() {
        // isPlaying and the play button keep their current state.
        stopTicker()
        binding.videoView.stopPlayback()
    }

    /**
     * Sets the listener called when the video is prepared.
     */
    fun setOnPreparedListener(listener: () -> Unit) {
        onPreparedListener = listener
    }

    /**
     * Sets the listener called when video playback completes.
     */
    fun setOnCompletionListener(listener: () -> Unit) {
        onCompletionListener = listener
    }

    /**
     * Sets the listener called with `what` and `extra` when a playback error occurs.
     */
    fun setOnErrorListener(listener: (Int, Int) -> Unit) {
        onErrorListener = listener
    }

    /**
     * Sets the video source from a file path.
     *
     * @param path the video file path
     */
    fun setVideoPath(path: String) {
        binding.videoView.setVideoPath(path)
    }

    /**
     * Sets the video source from a [Uri].
     *
     * @param uri the video content URI
     */
    fun setVideoUri(uri: Uri) {
        binding.videoView.setVideoURI(uri)
    }

    companion object {
        /** Interval in milliseconds for updating the progress bar during playback. */
        const val UPDATE_INTERVAL_MS = 500L

        /** Time format pattern for displaying current time: "MM:SS". */
        const val TIME_FORMAT = "%02d:%02d"
    }
}
