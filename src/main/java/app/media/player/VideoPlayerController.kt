/*
 * Wraps an ExoPlayer shown in a PlayerView and confines playback to a start and end range.
 * setMediaUri loads and prepares a URI, and setRange sets the bounds. startPlayback moves the
 * position into the range and starts a 50 ms main-thread poll. The poll reports position and
 * duration to progressListener and rewinds and pauses once the end is reached. Player events also
 * start or stop the poll, cache the duration when ready and rewind at end of stream, and release
 * stops the poll and frees the player.
 */
package app.media.player

import android.content.Context
import android.net.Uri
import android.os.Handler
import android.os.Looper
import androidx.media3.common.MediaItem
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.AspectRatioFrameLayout
import androidx.media3.ui.PlayerView

class VideoPlayerController(
    private val context: Context,
    private val playerView: PlayerView,
) {
    private val player: ExoPlayer = ExoPlayer.Builder(context).build()
    private var startPosition: Long = 0
    /**
     * With Long.MAX_VALUE the range has no end until setRange is called.
     */
    private var endPosition: Long = Long.MAX_VALUE
    /**
     * Stays 0 until the player first reaches STATE_READY.
     */
    private var duration: Long = 0
    /**
     * True while a poll runnable is scheduled; it keeps a second loop from starting and lets a
     * running loop see that it was stopped.
     */
    private var progressPosting = false

    var playingListener: ((Boolean) -> Unit)? = null
    var progressListener: ((Long, Long) -> Unit)? = null

    private val handler = Handler(Looper.getMainLooper())

    init {
        playerView.player = player

        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(state: Int) {
                if (state == Player.STATE_READY) {
                    updateResizeMode()
                    duration = player.duration
                    progressListener?.invoke(player.currentPosition, player.duration)
                }
                if (state == Player.STATE_ENDED) {
                    // At end of stream the position goes back to the range start, so the next play
                    // begins there.
                    player.pause()
                    player.seekTo(startPosition)
                }
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                // startPlayback and pausePlayback also notify directly, so listeners may get the
                // same state twice.
                notifyPlayingState(isPlaying)
                if (isPlaying) {
                    startProgressUpdates()
                } else {
                    stopProgressUpdates()
                }
            }

        })
    }

    fun togglePlayback() {
        if (player.isPlaying) {
            pausePlayback()
        } else {
            startPlayback()
        }
    }

    fun setMediaUri(uri: Uri) {
        val mediaItem = MediaItem.fromUri(uri)
        player.setMediaItem(mediaItem)
        player.prepare()
    }

    /**
     * Values are player positions in milliseconds, and start is not checked against end.
     */
    fun setRange(start: Long, end: Long) {
        startPosition = start
        endPosition = end
    }

    @UnstableApi
    private fun updateResizeMode() {
        val videoSize = player.videoSize
        val viewWidth = playerView.width
        val viewHeight = playerView.height
        // Returns early while the view is not laid out or the video size is still unknown.
        if (videoSize.width == 0 || viewWidth == 0) return

        val videoRatio = videoSize.width.toFloat() / videoSize.height
        val viewRatio = viewWidth.toFloat() / viewHeight

        if (videoRatio > viewRatio) {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        } else {
            playerView.resizeMode = AspectRatioFrameLayout.RESIZE_MODE_FIT
        }
    }

    // Polls the position every 50 ms and stops at the end of the selected range.
    private fun startProgressUpdates() {
        if (progressPosting) return
        progressPosting = true
        handler.post(object : Runnable {
            override fun run() {
                // Once stopProgressUpdates clears the flag, the next tick returns without posting
                // again, even if this tick already posted itself.
                if (!progressPosting) return
                val pos = player.currentPosition
                progressListener?.invoke(pos, player.duration)
                // With a range of 1000 to 5000, a reading of 5020 seeks to 1000 and pauses
                // playback.
                if (pos >= endPosition) {
                    player.seekTo(startPosition)
                    player.pause()
                    playingListener?.invoke(false)
                }
                handler.postDelayed(this, 50)
            }
        })
    }

    private fun stopProgressUpdates() {
        progressPosting = false
        // Passing null removes every pending callback and message on this handler, not only the
        // poll.
        handler.removeCallbacksAndMessages(null)
    }

    fun startPlayback() {
        // A position before start or past end is moved to start, so with a range of 1000 to 5000 a
        // position of 6000 resumes at 1000.
        if (player.currentPosition < startPosition) {
            player.seekTo(startPosition)
        } else if (player.currentPosition > endPosition) {
            player.seekTo(startPosition)
        }
        player.play()
        // Notifies at once instead of waiting for the player's own isPlaying callback.
        notifyPlayingState(true)
        startProgressUpdates()
    }

    fun pausePlayback() {
        player.pause()
        notifyPlayingState(false)
        stopProgressUpdates()
    }

    private fun notifyPlayingState(isPlaying: Boolean) {
        playingListener?.invoke(isPlaying)
    }

    fun release() {
        // The poll is stopped first so no tick reads the released player.
        stopProgressUpdates()
        player.release()
    }

    /**
     * Returns the duration cached at STATE_READY, or 0 before that.
     */
    fun getDuration3(): Long {
        return this.duration
    }
}
