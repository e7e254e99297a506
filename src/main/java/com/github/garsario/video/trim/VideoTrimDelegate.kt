/*
 * Lets the user pick a start and end range of a video on a VideoRangeSeekBar and preview it in a
 * TextureView through a MediaPlayer. attach() wires the click, seek-bar and surface listeners,
 * reads the duration from metadata, fits the texture to the container, prepares the player
 * asynchronously and then publishes the initial range. The range lives on the seek bar as
 * fractions of the duration; startPosition and endPosition are millisecond copies refreshed only
 * through notifyStartChanged and notifyEndChanged. While playing, a background thread polls about
 * every 50 ms and posts to the main thread to move the playhead and stop at the right handle.
 */
package com.github.garsario.video.trim

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.Spannable
import android.text.SpannableString
import android.text.style.RelativeSizeSpan
import android.util.Log
import android.view.Gravity
import android.view.Surface
import android.view.TextureView
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import com.github.daldeno.widget.NumberUpdateView
import com.github.daldeno.widget.VideoPlayIconView
import com.github.garsario.data.model.TimeRange
import kotlin.math.max
import kotlin.math.min
import app.core.AppLogger
import video.MediaPlayerController
import video.VideoDelegate
import video.MediaPlayerControllerFactory
import video.VideoTimeUtils

class VideoTrimDelegate(
    private val context: Context,
    private val videoUri: Uri,
    private val playIconView: VideoPlayIconView,
    private val videoContainer: FrameLayout,
    private val textureView: TextureView,
    private val mVideoRangeSeekBar: VideoRangeSeekBar,
) : VideoDelegate {

    /**
     * Null until initPlayer runs and again after release; the entry points either return early on
     * null or, in resumePlayback and startPlayback, dereference it with !!.
     */
    private var player: MediaPlayer? = null
    private val mainHandler: Handler = Handler(Looper.getMainLooper())
    var metaData: MediaPlayerController? = null
        private set
    /**
     * Milliseconds taken from the metadata in initVideoLayout; every seek-bar fraction is turned
     * into a position by multiplying by this value.
     */
    private var duration: Long = 0
    /**
     * Cached from leftProgress by updateStartPosition; the nudge methods step from this value, not
     * from the seek bar.
     */
    private var startPosition: Long = 0
    private var endPosition: Long = 0
    /**
     * Set only in onPrepared; seeks and playback toggles before then are ignored.
     */
    private var prepared: Boolean = false
    /**
     * Guards playbackThread, which is read and written both on the main thread and on the polling
     * thread.
     */
    private val lock = Any()
    private var playbackThread: Thread? = null
    private var videoSurface: Surface? = null
    /**
     * Set when the position moved while paused, so the next resume seeks first and starts from
     * seekCompleteListener instead of starting at once.
     */
    private var pendingSeek: Boolean = false
    /**
     * Installed only by resumePlayback for a pending seek; startPlayback removes it again so later
     * seeks do not restart playback.
     */
    private val seekCompleteListener = MediaPlayer.OnSeekCompleteListener {
        startPlayback()
    }

    private var listener: PlaybackListener? = null

    /**
     * Each icon click pauses, moves the end by 100 ms, then shows the frame at the new end.
     */
    val rightNumberListener: NumberUpdateView.OnIconClickListener = object : NumberUpdateView.OnIconClickListener {
        override fun onLeftClicked() {
            pauseForSeek()
            nudgeEndBack()
            seekToEndProgress()
        }


        override fun onRightClicked() {
            pauseForSeek()
            nudgeEndForward()
            seekToEndProgress()
        }
    }

    /**
     * Same as the end listener, but steps the start handle and shows the frame at the new start.
     */
    val leftNumberListener: NumberUpdateView.OnIconClickListener = object : NumberUpdateView.OnIconClickListener {
        override fun onLeftClicked() {
            pauseForSeek()
            nudgeStartBack()
            seekToStartProgress()
        }


        override fun onRightClicked() {
            pauseForSeek()
            nudgeStartForward()
            seekToStartProgress()
        }
    }

    private val rangeSeekListener: VideoRangeSeekBar.OnVideoRangeSeekBarListener =
        object : VideoRangeSeekBar.OnVideoRangeSeekBarListener {
            override fun onDragStart() = Unit

            // The seek-complete listener is cleared so seeks made while dragging never start
            // playback; with duration 10000 and scrollPosition 0.25 the seek goes to 2500 ms.
            override fun onLeftDragged(scrollPosition: Float) {
                val mediaPlayer = player ?: return
                if (!prepared) return
                try {
                    pauseForSeek()
                    mediaPlayer.setOnSeekCompleteListener(null)
                    seekToPosition((duration * scrollPosition).toInt())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                pendingSeek = true
                setPlayProgress(scrollPosition)
                notifyStartChanged()
            }

            override fun onRightDragged(scrollPosition: Float) {
                val mediaPlayer = player ?: return
                if (!prepared) return
                try {
                    pauseForSeek()
                    mediaPlayer.setOnSeekCompleteListener(null)
                    seekToPosition((duration * scrollPosition).toInt())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                pendingSeek = true
                setPlayProgress(scrollPosition)
                notifyEndChanged()
            }

            override fun onDragEnd() = Unit

            // When playing it only pauses and leaves pendingSeek alone, so resume starts straight
            // from the position this seek reached; when paused it marks the seek as pending.
            override fun onProgressDragged(scrollPosition: Float) {
                mVideoRangeSeekBar.stopDragging()
                val mediaPlayer = player ?: return
                if (!prepared) return
                if (mediaPlayer.isPlaying) {
                    pausePlayback()
                } else {
                    pendingSeek = true
                }
                seekToPosition((duration * scrollPosition).toInt())
            }
        }

    val rangeDuration: Long
        get() = endPosition - startPosition

    val timeRange: TimeRange
        get() = TimeRange(startPosition, endPosition)

    override fun attach() {
        playIconView.setOnClickListener { togglePlayback() }
        mVideoRangeSeekBar.setOnVideoRangeSeekBarListener(rangeSeekListener)
        mVideoRangeSeekBar.setVideoSource(context, videoUri)

        // The Surface exists only while the texture is available; the old Surface is released
        // after the player has switched to the new one.
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                player?.let { mediaPlayer ->
                    if (!textureView.isAvailable) return
                    try {
                        val surfaceTarget = Surface(textureView.surfaceTexture)
                        mediaPlayer.setSurface(surfaceTarget)
                        videoSurface?.release()
                        videoSurface = surfaceTarget
                        // Once prepared, seeking to the left handle puts a frame onto the new
                        // surface.
                        if (prepared) {
                            seekToPosition((duration * mVideoRangeSeekBar.leftProgress).toInt())
                        }
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }
                }
            }

            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) = Unit

            // Returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                player?.setDisplay(null)
                videoSurface?.release()
                videoSurface = null
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) = Unit
        }

        // initVideoLayout must run first because it sets duration, which the prepared callback and
        // refreshRange multiply by; refreshRange then reports the starting range to the listener.
        initVideoLayout()
        initPlayer()
        refreshRange()
    }

    override fun release() {
        player?.let { mediaPlayer ->
            try {
                if (mediaPlayer.isPlaying) {
                    mediaPlayer.stop()
                }
                mediaPlayer.release()
                // Clearing the field makes the polling loop exit and later callbacks return early.
                player = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        mVideoRangeSeekBar.release()
    }

    override fun togglePlayback() {
        val mediaPlayer = player ?: return
        if (!prepared) return
        if (mediaPlayer.isPlaying) {
            pausePlayback()
        } else {
            resumePlayback()
        }
    }

    fun setListener(listener: PlaybackListener?) {
        this.listener = listener
    }

    /**
     * Bounds outside 0..duration or an empty range are ignored; with duration 10000, 2000..8000
     * sets the handles to 0.2 and 0.8.
     */
    fun setRangeBounds(startMs: Long, endMs: Long) {
        if (endMs <= startMs || startMs < 0 || endMs > duration) return
        mVideoRangeSeekBar.leftProgress = startMs * 1f / duration
        mVideoRangeSeekBar.rightProgress = endMs * 1f / duration
        notifyStartChanged()
        notifyEndChanged()
    }

    private fun setPlayProgress(progress: Float) {
        mVideoRangeSeekBar.playProgress = progress
    }

    private fun initPlayer() {
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer

        // Completion is handled on the main thread by rewinding to the left handle and showing the
        // play icon.
        mediaPlayer.setOnCompletionListener {
            mainHandler.post { seekToStart() }
        }

        // Seeks to the left handle so the first frame of the range is shown without starting
        // playback.
        mediaPlayer.setOnPreparedListener {
            prepared = true
            seekToPosition((mVideoRangeSeekBar.leftProgress * duration).toInt())
        }

        try {
            mediaPlayer.setDataSource(context, videoUri)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    private fun resumePlayback() {
        Log.d(TAG, "Play start: ${System.currentTimeMillis()}")
        // A pending seek starts playback from seekCompleteListener once the seek lands.
        if (pendingSeek) {
            player!!.setOnSeekCompleteListener(seekCompleteListener)
            // Restarts from the left handle when the playhead is within 1 ms of the right one:
            // with duration 10000, right 0.8 and play 0.79995 the gap is 0.5 ms.
            if ((mVideoRangeSeekBar.rightProgress - mVideoRangeSeekBar.playProgress) * duration < 1) {
                seekToPosition((mVideoRangeSeekBar.leftProgress * duration).toInt())
            } else {
                seekToPosition((mVideoRangeSeekBar.playProgress * duration).toInt())
            }
            pendingSeek = false
        } else {
            player!!.setOnSeekCompleteListener(null)
            startPlayback()
        }
    }

    /**
     * Unlike pauseIfPlaying, this does nothing until the player is prepared.
     */
    fun pauseForSeek() {
        val mediaPlayer = player ?: return
        if (!prepared) return
        if (mediaPlayer.isPlaying) {
            pausePlayback()
        }
    }

    /**
     * Clamps to 0..duration; from API 26 SEEK_CLOSEST lands on the requested frame, older versions
     * use the single-argument seekTo.
     */
    private fun seekToPosition(positionMs: Int) {
        val mediaPlayer = player ?: return
        val targetPosition = when {
            positionMs < 0 -> 0
            positionMs > duration -> duration.toInt()
            else -> positionMs
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            mediaPlayer.seekTo(targetPosition.toLong(), MediaPlayer.SEEK_CLOSEST)
        } else {
            mediaPlayer.seekTo(targetPosition)
        }
    }

    /**
     * Called directly by resumePlayback and from seekCompleteListener.
     */
    fun startPlayback() {
        val mediaPlayer = player!!
        mediaPlayer.start()
        updatePlayIcon(false)
        mediaPlayer.setOnSeekCompleteListener(null)
        // A new poller is created only when none is registered; the poller clears the field under
        // the same lock as it exits, so this check never sees a thread that has already decided to
        // stop.
        synchronized(lock) {
            if (playbackThread == null) {
                playbackThread = Thread(progressRunnable)
                playbackThread?.start()
            }
        }
        Log.d(TAG, "Play SeekComplete: ${System.currentTimeMillis()}")
        // Syncs the playhead immediately rather than waiting for the first poll.
        val currentProgress = mediaPlayer.currentPosition * 1f / duration
        if (currentProgress != mVideoRangeSeekBar.playProgress) {
            mVideoRangeSeekBar.playProgress = currentProgress
        }
    }

    private fun pausePlayback() {
        val mediaPlayer = player ?: return
        mediaPlayer.pause()
        updatePlayIcon(true)
    }

    private fun updatePlayIcon(visible: Boolean) {
        if (visible) {
            playIconView.showIcon()
        } else {
            playIconView.hideIcon()
        }
    }

    /**
     * Reports end minus start, the same value as rangeDuration.
     */
    private fun notifyDuration() {
        listener?.onDurationChanged(endPosition - startPosition)
    }

    private fun notifyStartChanged() {
        updateStartPosition()
        notifyStart(startPosition)
    }

    private fun notifyEndChanged() {
        updateEndPosition()
        notifyEnd(endPosition)
    }

    private fun notifyStart(startMs: Long) {
        listener?.onStartChanged(startMs)
        notifyDuration()
    }

    private fun notifyEnd(endMs: Long) {
        listener?.onEndChanged(endMs)
        notifyDuration()
    }

    /**
     * An exact 0 maps to 0 directly instead of going through the float product.
     */
    private fun updateStartPosition() {
        startPosition = if (mVideoRangeSeekBar.leftProgress == 0f) {
            0
        } else {
            (mVideoRangeSeekBar.leftProgress * duration).toLong()
        }
    }

    private fun updateEndPosition() {
        // An exact 1 maps to the full duration directly, so the float product cannot fall short of
        // the end.
        endPosition = if (mVideoRangeSeekBar.rightProgress == 1f) {
            duration
        } else {
            (mVideoRangeSeekBar.rightProgress * duration).toLong()
        }
    }

    /**
     * Shows the play icon and moves the playhead and player back to the left handle; used on
     * completion and when polling reaches the right handle.
     */
    private fun seekToStart() {
        updatePlayIcon(true)
        mVideoRangeSeekBar.playProgress = mVideoRangeSeekBar.leftProgress
        try {
            seekToPosition((mVideoRangeSeekBar.leftProgress * duration).toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Marks the seek as pending so the next play re-seeks before starting.
     */
    fun seekToStartProgress() {
        player ?: return
        if (!prepared) return
        try {
            pauseForSeek()
            val startProgress = mVideoRangeSeekBar.leftProgress
            pendingSeek = true
            mVideoRangeSeekBar.playProgress = startProgress
            seekToPosition((duration * startProgress).toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Shows the frame at the right handle; since the playhead is then within 1 ms of the end, the
     * next resume restarts from the left handle.
     */
    fun seekToEndProgress() {
        player ?: return
        if (!prepared) return
        try {
            pauseForSeek()
            val endProgress = mVideoRangeSeekBar.rightProgress
            pendingSeek = true
            mVideoRangeSeekBar.playProgress = endProgress
            seekToPosition((duration * endProgress).toInt())
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * 100 ms steps clamped at zero: a start of 50 becomes 0.
     */
    fun nudgeStartBack() {
        val updated = max(startPosition - 100, 0)
        mVideoRangeSeekBar.leftProgress = updated * 1f / duration
        notifyStartChanged()
    }

    fun nudgeStartForward() {
        // Clamped to the end, so the two handles can meet but not cross.
        val updated = min(startPosition + 100, endPosition)
        mVideoRangeSeekBar.leftProgress = updated * 1f / duration
        notifyStartChanged()
    }

    fun nudgeEndBack() {
        // Clamped to the start, so the end never moves before it.
        val updated = max(endPosition - 100, startPosition)
        mVideoRangeSeekBar.rightProgress = updated * 1f / duration
        notifyEndChanged()
    }

    fun nudgeEndForward() {
        // Clamped to the full duration.
        val updated = min(endPosition + 100, duration)
        mVideoRangeSeekBar.rightProgress = updated * 1f / duration
        notifyEndChanged()
    }

    /**
     * Without metadata the duration stays 0 and no layout listener is added.
     */
    private fun initVideoLayout() {
        metaData = MediaPlayerControllerFactory.create(context, videoUri)
        val videoMetaData = metaData ?: return
        AppLogger.debug("initViewMetaInfo videoMetaData: $videoMetaData")
        duration = videoMetaData.duration
        // The listener stays registered and refits the texture on every layout pass of the
        // container.
        videoContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                val containerWidth = videoContainer.width
                val containerHeight = videoContainer.height
                val metaData = metaData!!
                val (videoWidth, videoHeight) = metaData.videoSize()
                // A null result from fitSize leaves the texture size unchanged.
                val size = VideoTimeUtils.fitSize(videoWidth, videoHeight, containerWidth, containerHeight) ?: return
                val width = size[0].toFloat()
                val height = size[1].toFloat()
                val layoutParams = textureView.layoutParams as FrameLayout.LayoutParams
                // Setting the same size again would request another layout, and so this listener
                // again, on every frame.
                if (layoutParams.width == width.toInt() && layoutParams.height == height.toInt()) return
                layoutParams.width = width.toInt()
                layoutParams.height = height.toInt()
                layoutParams.gravity = Gravity.CENTER
                textureView.layoutParams = layoutParams
            }
        })
    }

    // Polls the playing position every 50 ms and stops at the end of the selected range.
    private val progressRunnable = Runnable {
        while (true) {
            // Reading isPlaying and clearing playbackThread happen in one locked step; isPlaying
            // can throw on a released player, which counts as stopped.
            val shouldPlay = synchronized(lock) {
                val playing = try {
                    val mediaPlayer = player
                    mediaPlayer != null && mediaPlayer.isPlaying
                } catch (e: Exception) {
                    false
                }
                if (!playing) playbackThread = null
                playing
            }
            if (!shouldPlay) {
                break
            }

            // The UI work is posted to the main thread, and isPlaying is checked again because the
            // state may have changed before the post runs.
            mainHandler.post {
                val mediaPlayer = player ?: return@post
                if (mediaPlayer.isPlaying) {
                    val startRatio = mVideoRangeSeekBar.leftProgress
                    val durationValue = duration
                    val endRatio = mVideoRangeSeekBar.rightProgress
                    // With duration 10000 and right 0.6 this is 6000.0, so a position of 6010
                    // stops playback and rewinds.
                    val endPosition = endRatio * durationValue
                    val currentRatio = mediaPlayer.currentPosition * 1f / durationValue
                    if (currentRatio != mVideoRangeSeekBar.playProgress) {
                        mVideoRangeSeekBar.playProgress = currentRatio
                    }
                    if (mediaPlayer.currentPosition >= endPosition) {
                        try {
                            pausePlayback()
                            seekToStart()
                        } catch (e: Exception) {
                            e.printStackTrace()
                        }
                    }
                }
            }
            try {
                Thread.sleep(50)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Pauses without requiring the player to be prepared.
     */
    fun pauseIfPlayingOnDetach() {
        val mediaPlayer = player ?: return
        if (mediaPlayer.isPlaying) {
            pausePlayback()
        }
    }

    /**
     * Same behaviour as pauseIfPlayingOnDetach.
     */
    fun pauseIfPlaying() {
        val mediaPlayer = player ?: return
        if (mediaPlayer.isPlaying) {
            pausePlayback()
        }
    }

    private fun refreshRange() {
        notifyStartChanged()
        notifyEndChanged()
    }

    /**
     * The formatted time is shown with its last character at 85% size.
     */
    fun formatTimeLabel(timeMs: Long): CharSequence {
        val timeText = VideoTimeUtils.formatTime(timeMs)!!
        return buildTimeSpan(timeText)
    }

    /**
     * Appends "s" and shrinks just that suffix to 85%; if formatSeconds gave "3.5", the label
     * would be "3.5s".
     */
    fun formatSecondsLabel(timeMs: Long): CharSequence {
        val seconds = VideoTimeUtils.formatSeconds(timeMs)
        val label = String.format("%s", seconds) + "s"
        val spannable = SpannableString(label)
        val length = label.length
        spannable.setSpan(
            RelativeSizeSpan(0.85f),
            length - 1,
            length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    /**
     * The span covers only the final character of the text.
     */
    private fun buildTimeSpan(text: String): SpannableString {
        val spannable = SpannableString(text)
        val lastIndex = text.length
        spannable.setSpan(
            RelativeSizeSpan(0.85f),
            lastIndex - 1,
            spannable.length,
            Spannable.SPAN_EXCLUSIVE_EXCLUSIVE
        )
        return spannable
    }

    companion object {
        private const val TAG = "MediumVideoDelegate"
    }

    /**
     * Receives values in milliseconds; every start or end change is followed by onDurationChanged
     * with end minus start.
     */
    interface PlaybackListener {
        fun onEndChanged(endMs: Long)
        fun onStartChanged(startMs: Long)
        fun onDurationChanged(rangeMs: Long)
    }
}
