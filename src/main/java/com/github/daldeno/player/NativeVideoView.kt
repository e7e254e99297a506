/*
 * A FrameLayout that plays a video from a Uri with a MediaPlayer drawing onto a SurfaceView, with
 * a play/pause button, a seek bar and time labels. setVideoUri builds the player at once if the
 * surface already exists, or else stores the Uri until surfaceCreated builds it. The player
 * prepares asynchronously, and onMediaPrepared then records duration and size, reapplies volume,
 * mute and speed, fits the surface to the container, fires the prepared listener and seeks to zero
 * without calling play. The playing, prepared and seeking flags gate the controls and the
 * main-thread progress loop, which ticks every 500 ms. Only release frees the player.
 */
package com.github.daldeno.player

import android.content.Context
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.os.Handler
import android.os.Looper
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.SurfaceHolder
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.SeekBar
import com.github.daldeno.R
import app.binding.LayoutNativeVideoViewBinding

class NativeVideoView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    /**
     * Null until setupMediaPlayer finishes without throwing, and set back to null by
     * releasePlayer.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * Tracks what this view asked the player to do. It is never read back from the MediaPlayer.
     */
    private var playing = false
    /**
     * True while the user drags the seek bar, so the progress loop does not move the thumb under
     * the finger.
     */
    private var seeking = false
    /**
     * Milliseconds, set only in onMediaPrepared. Progress and seek math is skipped while it is 0.
     */
    var duration = 0
        private set
    private var muted = false
    private var prepared = false
    /**
     * A Uri waiting for the surface. surfaceCreated consumes it.
     */
    private var videoUri: Uri? = null
    private var surfaceReady = false
    /**
     * Kept from prepare and size-change callbacks so later layout passes can refit the surface.
     */
    private var videoWidth = 0
    private var videoHeight = 0

    private var onPreparedListener: (() -> Unit)? = null
    private var onCompletionListener: (() -> Unit)? = null
    private var onErrorListener: ((Int, Int) -> Unit)? = null

    private var showControlPanel = true
    private var videoMinHeight =
        context.resources.getDimensionPixelSize(R.dimen.video_min_height)


    var volume = DEFAULT_VOLUME
        set(value) {
            // Clamps the value, so 3f becomes 2f. Zero counts as muted, and any other value clears
            // muted and is sent straight to the player.
            field = value.coerceIn(0f, 2f)
            muted = field == 0f
            mediaPlayer?.setVolume(field, field)
        }

    /**
     * Playback speed (0.25 to 4.0)
     */
    var playbackSpeed = DEFAULT_SPEED
        set(value) {
            // Clamps the value, so 5f becomes 4f. Before prepare only the field is stored, and
            // onMediaPrepared applies it later.
            field = value.coerceIn(0.25f, 4f)
            if (prepared) {
                mediaPlayer?.apply {
                    playbackParams = playbackParams?.setSpeed(field)
                        ?: PlaybackParams().setSpeed(field)
                    // Inside apply this pause() is MediaPlayer.pause, not this view's. It keeps
                    // the player halted when the view is not playing.
                    if (!playing) pause()
                }
            }
        }

    private val handler = Handler(Looper.getMainLooper())
    /**
     * Reposts itself every PROGRESS_INTERVAL_MS whatever the state, until stopProgressUpdates
     * removes it.
     */
    private val progressRunnable = object : Runnable {
        override fun run() {
            if (playing && !seeking && prepared) {
                updateProgress()
            }
            handler.postDelayed(this, PROGRESS_INTERVAL_MS)
        }
    }

    private val playbackSpeeds = floatArrayOf(0.25f, 0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f, 3.0f, 4.0f)

    /**
     * Refits the surface whenever the container is laid out again, once a video size is known.
     */
    private val layoutListener = ViewTreeObserver.OnGlobalLayoutListener {
        // Пересчитываем размеры при изменении лейаута
        if (videoWidth > 0 && videoHeight > 0) {
            applyVideoLayout(videoWidth, videoHeight)
        }
    }

    /**
     * Declared above init because init reads binding, and property initializers run in source
     * order.
     */
    private val binding: LayoutNativeVideoViewBinding =
        LayoutNativeVideoViewBinding.inflate(LayoutInflater.from(context), this, true)

    /**
     * Attributes are read first so that updateControlPanel sees the showControlPanel value from
     * XML.
     */
    init {
        readAttributes(attrs, defStyleAttr)
        setupSurfaceCallback()
        setupControls()
        updateControlPanel()
    }

    /**
     * Only the progress loop and layout listener are dropped here. The player stays alive until
     * release.
     */
    override fun onDetachedFromWindow() {
        super.onDetachedFromWindow()
        stopProgressUpdates()
        binding.videoContainer.viewTreeObserver.removeOnGlobalLayoutListener(layoutListener)
    }

    /**
     * Initializes and configures MediaPlayer
     */
    private fun setupMediaPlayer(uri: Uri) {
        // Resets prepared and playing and frees any previous player before the new one starts.
        releasePlayer()
        val player = MediaPlayer()
        try {
            // mediaPlayer is assigned only after apply completes, so if any step throws it stays
            // null and the catch frees the half-built player.
            mediaPlayer = player.apply {
                setAudioAttributes(
                    AudioAttributes.Builder()
                        .setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                        .setUsage(AudioAttributes.USAGE_MEDIA)
                        .build()
                )
                setDataSource(context, uri)
                // Needs the holder's surface, which is why setVideoUri defers until surfaceReady.
                setSurface(binding.surfaceView.holder.surface)
                setOnPreparedListener { mediaPlayer -> onMediaPrepared(mediaPlayer) }
                setOnCompletionListener { resetAfterCompletion() }
                setOnErrorListener { _, what, extra ->
                    onErrorListener?.invoke(what, extra)
                    // Returning true marks the error as handled, so MediaPlayer does not also
                    // invoke the completion callback.
                    true
                }

                setOnVideoSizeChangedListener { _, width, height ->
                    this@NativeVideoView.videoWidth = width
                    this@NativeVideoView.videoHeight = height
                    applyVideoLayout(width, height)
                }
                prepareAsync()
            }
        } catch (e: Exception) {
            player.release()
            throw e
        }
    }

    private fun setupControls() {
        binding.btnPlayPause.setOnClickListener { togglePlayback() }
        binding.videoContainer.setOnClickListener { togglePlayback() }

        binding.seekbarProgress.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar?, progress: Int, fromUser: Boolean) {
                if (fromUser && duration > 0) {
                    // Treats progress as a percentage. For example, 25 with a 200000 ms duration
                    // gives 50000 ms, shown as 00:50. During a drag only the label changes.
                    val newPosition = (progress * duration / 100).toLong()
                    binding.tvCurrentTime.text = formatTime(newPosition)
                }
            }

            override fun onStartTrackingTouch(bar: SeekBar?) {
                seeking = true
            }

            override fun onStopTrackingTouch(bar: SeekBar?) {
                seeking = false
                if (duration > 0) {
                    // The real seek happens once, when the thumb is released, using the same
                    // percentage math.
                    val newPosition = ((bar?.progress ?: 0) * duration / 100).toLong()
                    seekTo(newPosition)
                }
            }
        })

        // Настройка обработки изменений лейаута
        binding.videoContainer.viewTreeObserver.addOnGlobalLayoutListener(layoutListener)
    }

    private fun setupSurfaceCallback() {
        binding.surfaceView.holder.addCallback(object : SurfaceHolder.Callback {
            override fun surfaceCreated(holder: SurfaceHolder) {
                surfaceReady = true
                // If a Uri is pending, the player is built now. Otherwise a recreated surface is
                // handed to the existing player.
                videoUri?.let {
                    setupMediaPlayer(it)
                    videoUri = null
                } ?: mediaPlayer?.setSurface(holder.surface)
            }

            override fun surfaceChanged(
                holder: SurfaceHolder, format: Int, width: Int, height: Int
            ) {
                if (videoWidth > 0 && videoHeight > 0) {
                    applyVideoLayout(videoWidth, videoHeight)
                }
            }

            override fun surfaceDestroyed(holder: SurfaceHolder) {
                // Only clears the flag. The player is not told that the surface is gone.
                surfaceReady = false
            }
        })
    }

    /**
     * Resets the button and the labels to the start. The player's position itself is not sought
     * here.
     */
    private fun resetAfterCompletion() {
        playing = false
        stopProgressUpdates()
        updatePlayButton()
        binding.seekbarProgress.progress = 0
        binding.tvCurrentTime.text = formatTime(0)
        onCompletionListener?.invoke()
    }

    private fun onMediaPrepared(mp: MediaPlayer) {
        prepared = true
        duration = mp.duration
        binding.tvDuration.text = formatTime(duration.toLong())
        binding.tvCurrentTime.text = formatTime(0)
        binding.seekbarProgress.progress = 0

        videoWidth = mp.videoWidth
        videoHeight = mp.videoHeight

        // Reapplies mute and volume that may have been set before the player existed.
        if (muted) mp.setVolume(0f, 0f) else mp.setVolume(volume, volume)
        // Speed is pushed only when it differs from 1f. The MediaPlayer pause that follows keeps
        // the player idle unless the view is already playing.
        if (playbackSpeed != DEFAULT_SPEED) {
            mp.playbackParams = mp.playbackParams.setSpeed(playbackSpeed)
            if (!playing) mp.pause()
        }

        applyVideoLayout(videoWidth, videoHeight)
        onPreparedListener?.invoke()

        // Seeks to 0 and shows 00:00. Playback does not start here.
        restart()
    }

    /**
     * Fits the surface inside the container, keeping the aspect ratio. A 1920x1080 video (ratio
     * 1.78) in a 1080x1920 container (ratio 0.56) gets 1080x607. A 720x1280 video (ratio 0.5625)
     * in a 1080x600 container gets 337x600.
     */
    private fun applyVideoLayout(videoWidth: Int, videoHeight: Int) {
        if (videoWidth <= 0 || videoHeight <= 0) return

        val containerWidth = binding.videoContainer.width
        val containerHeight = binding.videoContainer.height

        // Skipped until the container is measured. The layout listener retries afterwards.
        if (containerWidth <= 0 || containerHeight <= 0) return

        val videoRatio = videoWidth.toFloat() / videoHeight
        val containerRatio = containerWidth.toFloat() / containerHeight

        val layoutParams = binding.surfaceView.layoutParams

        if (videoRatio > containerRatio) {
            // Видео шире контейнера - заполняем ширину
            layoutParams.width = containerWidth
            layoutParams.height = (containerWidth / videoRatio).toInt()
        } else {
            // Видео выше контейнера - заполняем высоту
            layoutParams.height = containerHeight
            layoutParams.width = (containerHeight * videoRatio).toInt()
        }

        binding.surfaceView.layoutParams = layoutParams
    }

    /**
     * Starts video playback
     */
    fun play() {
        // Calls made before prepare are dropped, not queued.
        if (!playing && prepared) {
            mediaPlayer?.start()
            playing = true
            updatePlayButton()
            startProgressUpdates()
        }
    }

    /**
     * Pauses video playback
     */
    fun pause() {
        if (playing && prepared) {
            mediaPlayer?.pause()
            playing = false
            updatePlayButton()
            stopProgressUpdates()
        }
    }

    /**
     * Clears prepared, so play and seekTo do nothing until a new Uri is set. No re-prepare happens
     * here.
     */
    fun stop() {
        mediaPlayer?.stop()
        playing = false
        prepared = false
        updatePlayButton()
        stopProgressUpdates()
    }

    /**
     * Seeks to specified position
     * @param position Position in milliseconds
     */
    fun seekTo(position: Long) {
        if (prepared) {
            // The Long position is narrowed to Int for MediaPlayer.
            mediaPlayer?.seekTo(position.toInt())
            binding.tvCurrentTime.text = formatTime(position)
        }
    }

    /**
     * Toggles playback state
     */
    fun togglePlayback() {
        if (playing) pause() else play()
    }

    private fun updateControlPanel() {
        binding.controlPanel.visibility = if (showControlPanel) VISIBLE else GONE
    }

    private fun updatePlayButton() {
        val resource = if (playing) {
            R.drawable.rounded_pause_24
        } else
            R.drawable.round_play_arrow_24
        binding.btnPlayPause.setImageResource(resource)
    }

    private fun startProgressUpdates() {
        handler.post(progressRunnable)
    }

    private fun stopProgressUpdates() {
        handler.removeCallbacks(progressRunnable)
    }

    /**
     * Converts the position to a percentage. For example, 30000 ms of 120000 gives 25 and "00:30".
     */
    private fun updateProgress() {
        mediaPlayer?.let {
            val currentPosition = it.currentPosition
            if (duration > 0) {
                val progress = (currentPosition * 100 / duration)
                binding.seekbarProgress.progress = progress
                binding.tvCurrentTime.text = formatTime(currentPosition.toLong())
            }
        }
    }

    /**
     * Releases resources
     */
    fun release() {
        stopProgressUpdates()
        releasePlayer()
    }

    /**
     * Returns current playback position in milliseconds
     */
    fun getCurrentPosition(): Int {
        // Reads the player directly, with no prepared check. Returns 0 when there is no player.
        return mediaPlayer?.currentPosition ?: 0
    }

    /**
     * Checks if video is muted
     */
    fun isMuted() = muted

    /**
     * @param mute true to mute, false to unmute
     */
    fun setMute(mute: Boolean) {
        // Leaves volume untouched, so unmuting restores the earlier level.
        muted = mute
        if (mute) {
            mediaPlayer?.setVolume(0f, 0f)
        } else {
            mediaPlayer?.setVolume(volume, volume)
        }
    }

    /**
     * Checks if video is currently playing
     */
    fun isPlaying() = playing

    fun setOnPreparedListener(listener: () -> Unit) {
        onPreparedListener = listener
    }

    fun setOnCompletionListener(listener: () -> Unit) {
        onCompletionListener = listener
    }

    fun setOnErrorListener(listener: (Int, Int) -> Unit) {
        onErrorListener = listener
    }

    /**
     * Statically configures the panel visibility.
     * @param show true to show panel, false to hide
     */
    fun setShowControlPanel(show: Boolean) {
        showControlPanel = show
        updateControlPanel()
    }

    /**
     * Sets video source from URI string
     */
    fun setVideoPath(path: String) {
        setVideoUri(Uri.parse(path))
    }

    fun setVideoUri(uri: Uri) {
        // Without a surface the Uri is stored, and a later call replaces an earlier pending one.
        if (surfaceReady) {
            setupMediaPlayer(uri)
        } else {
            videoUri = uri
        }
    }

    /**
     * Minutes are not capped at 59, so 3725000 ms becomes "62:05". String.format uses the default
     * locale.
     */
    private fun formatTime(milliseconds: Long): String {
        val totalSeconds = milliseconds / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format(TIME_FORMAT, minutes, seconds)
    }

    /**
     * Duration and the time labels keep their old values. Only the player and the two flags are
     * reset.
     */
    private fun releasePlayer() {
        mediaPlayer?.let {
            it.stop()
            it.release()
        }
        mediaPlayer = null
        prepared = false
        playing = false
    }

    private fun readAttributes(attrs: AttributeSet?, defStyleAttr: Int) {
        // Missing attributes fall back to true for the panel and to the video_min_height dimen for
        // the minimum height.
        val array = context.obtainStyledAttributes(
            attrs, R.styleable.SimpleVideoView, defStyleAttr, 0
        )
        try {
            showControlPanel = array.getBoolean(
                R.styleable.SimpleVideoView_showControlPanel, true
            )
            videoMinHeight = array.getDimensionPixelSize(
                R.styleable.SimpleVideoView_videoMinHeight, videoMinHeight
            )
        } finally {
            array.recycle()
        }
        binding.videoContainer.minimumHeight = videoMinHeight
    }

    /**
     * Seeks back to the beginning of the video
     */
    fun restart() {
        // Does nothing before prepare, because seekTo checks prepared.
        seekTo(0)
    }

    companion object {
        const val DEFAULT_VOLUME = 1f
        const val DEFAULT_SPEED = 1f
        private const val PROGRESS_INTERVAL_MS = 500L
        private const val TIME_FORMAT = "%02d:%02d"
    }
}
