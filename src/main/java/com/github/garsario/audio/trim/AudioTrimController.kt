/*
 * Plays one audio Uri with MediaPlayer and keeps an AudioRangeView's play marker in step, treating
 * the view's left and right progress fractions as a trim range. prepare starts asynchronous
 * preparation; onPrepared records the duration, passes it to the view and seeks to the left edge.
 * startPlayback starts the player and, if none is running, a background thread that every 50 ms
 * posts a main-thread check of the position: in MIDDLE mode playback stops at the right edge and
 * rewinds to the left, in SIDES mode the span between the edges is skipped. That thread ends once
 * the player stops playing, and lock guards its reference.
 */
package com.github.garsario.audio.trim

import android.app.Activity
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper

/**
 * 音频裁剪播放控制器：维护 MediaPlayer，并与 [AudioRangeView] 同步播放进度。
 * 播放期间后台线程每 [POLL_INTERVAL_MS] 毫秒在 [pollProgressLoop] 中检查一次进度，
 * 并按 [AudioTrimMode] 处理裁剪区间的边界。
 *
 * 需自行调用 [prepare]、[release]。
 */
class AudioTrimController(
    val activity: Activity,
    val audioUri: Uri,
    val audioRangeView: AudioRangeView
) {

    companion object {
        private const val POLL_INTERVAL_MS = 50L
    }

    private var listener: ProgressListener? = null
    /**
     * Assigned in prepare; pause, togglePlayback and seekToProgress throw if called before
     * prepare.
     */
    private lateinit var mediaPlayer: MediaPlayer
    /**
     * Set in the prepared callback and cleared by release; startPlayback does nothing while it is
     * false.
     */
    private var prepared = false
    /**
     * Non-null while a poll thread runs; the thread clears it under lock when it exits, so a later
     * startPlayback can start a new one.
     */
    private var playbackThread: Thread? = null
    /**
     * Length in milliseconds reported by MediaPlayer; 0 until prepared.
     */
    var duration = 0
        private set

    private val handler = Handler(Looper.getMainLooper())
    private val lock = Any()

    /** 轮询任务逻辑于 [pollProgressLoop] 内，与 [playbackThread] 配对启动/退出。 */
    private val pollTask = Runnable { pollProgressLoop() }

    /**
     * Installed before a seek so playback starts once the seek completes; startPlayback removes it
     * again.
     */
    private val startOnSeekListener = MediaPlayer.OnSeekCompleteListener {
        startPlayback()
    }

    /**
     * Used by the SIDES branch to carry on playing after jumping past the trimmed span.
     */
    private val resumeOnSeekListener = MediaPlayer.OnSeekCompleteListener {
        startPlayback()
    }

    fun setProgressListener(listener: ProgressListener?) {
        this.listener = listener
    }

    fun getProgressListener(): ProgressListener? {
        return listener
    }

    /** 初始化 MediaPlayer 并 [MediaPlayer.prepareAsync]，就绪后设定时长并 seek 到左边界。 */
    fun prepare() {
        initPlayerAndPrepare()
    }

    /**
     * Clearing prepared first makes pending UI checks skip their work; after release the poll
     * thread's isPlaying call fails, counts as not playing and ends the loop.
     */
    fun release() {
        prepared = false
        try {
            if (mediaPlayer.isPlaying) {
                mediaPlayer.stop()
            }
            mediaPlayer.release()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * Notifies onFinished(false) on every call, whether or not anything was playing.
     */
    fun pause() {
        mediaPlayer.pause()
        listener?.onFinished(false)
    }

    fun togglePlayback() {
        if (isPlaying()) {
            pauseIfPlaying()
        } else {
            startPlayback()
        }
    }

    private fun initPlayerAndPrepare() {
        mediaPlayer = MediaPlayer()
        mediaPlayer.setOnCompletionListener { onPlaybackCompletion(it) }
        mediaPlayer.setOnPreparedListener { onPrepared(it) }
        // Errors from setDataSource or prepareAsync are only logged; prepared then stays false, so
        // startPlayback never starts.
        try {
            mediaPlayer.setDataSource(activity, audioUri)
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** 播放自然结束：在主线程上回到裁剪起点。 */
    private fun onPlaybackCompletion(mp: MediaPlayer) {
        activity.runOnUiThread {
            rewindToTrimStart()
        }
    }

    private fun onPrepared(mp: MediaPlayer) {
        prepared = true
        duration = mediaPlayer.duration
        audioRangeView.setAudioDuration(duration)

        // Example: leftProgress 0.25 of a 40000 ms file seeks to 10000 ms; no seek listener is set
        // yet, so this only positions the player.
        val seekToMs = (audioRangeView.leftProgress * duration).toInt()
        seekTo(seekToMs)
    }

    /**
     * 根据 [AudioTrimMode] 从 [AudioRangeView.getLeftProgress] 等处对齐 seek 到合法起点，
     * [listener] 收到 `onFinished(false)`。
     */
    fun rewindToTrimStart() {
        // MIDDLE moves marker and player back to the left edge; SIDES pauses and returns to 0, the
        // start of the audio kept in that mode.
        when (audioRangeView.trimMode) {
            AudioTrimMode.MIDDLE -> {
                val leftProgress = audioRangeView.leftProgress
                audioRangeView.updatePlayProgress(leftProgress)
                seekTo((leftProgress * duration).toInt())
            }

            AudioTrimMode.SIDES -> {
                // pause already sends onFinished(false), so in SIDES mode the listener receives it
                // twice.
                pause()
                audioRangeView.updatePlayProgress(0f)
                seekTo(0)
            }
        }
        listener?.onFinished(false)
    }

    /** [MediaPlayer.start]，必要时启动 [pollTask] 轮询线程，并通知 [listener] `onFinished(true)`。 */
    private fun startPlayback() {
        if (!prepared) return
        // Removes any seek listener so later seeks while playing do not call startPlayback again.
        mediaPlayer.setOnSeekCompleteListener(null)
        mediaPlayer.start()
        synchronized(lock) {
            // Keeps at most one poll thread; the check and assignment share lock with the thread's
            // own exit.
            if (playbackThread == null) {
                playbackThread = Thread(pollTask).also { it.start() }
            }
        }
        listener?.onFinished(true)
        // Example: position 12000 ms of 48000 ms gives 0.25.
        val percent = mediaPlayer.currentPosition * 1f / duration
        if (percent != audioRangeView.playProgress) {
            audioRangeView.updatePlayProgress(percent)
        }
    }

    /** 在后台线程中轮询：播放期间在主线程刷新进度并处理裁剪边界，停止播放后退出。 */
    private fun pollProgressLoop() {
        while (true) {
            // An exception from isPlaying counts as not playing, which ends the loop.
            val playing = synchronized(lock) {
                try {
                    mediaPlayer.isPlaying
                } catch (e: Exception) {
                    false
                }
            }
            if (playing) {
                // The poll thread only schedules work; the position check, the view and the
                // listener run on the main thread.
                activity.runOnUiThread {
                    // Checked again because the player may have stopped or been released between
                    // posting and running.
                    if (prepared && mediaPlayer.isPlaying) {
                        val currentPosition = mediaPlayer.currentPosition
                        val percent = currentPosition * 1f / duration
                        // The listener gets a value clamped to 0..1; the view gets the raw
                        // fraction.
                        listener?.onProgress(percent.coerceIn(0f, 1f))

                        if (percent != audioRangeView.playProgress) {
                            audioRangeView.updatePlayProgress(percent)
                        }

                        val mode = audioRangeView.trimMode
                        // Example: left 0.2, right 0.6 and 50000 ms give start 10000 and end
                        // 30000.
                        val start = (audioRangeView.leftProgress * duration).toInt()
                        val end = (audioRangeView.rightProgress * duration).toInt()

                        when (mode) {
                            AudioTrimMode.MIDDLE -> {
                                // MIDDLE keeps the inside of the range: at or past end, playback
                                // pauses and returns to start.
                                if (currentPosition >= end) {
                                    pause()
                                    rewindToTrimStart()
                                }
                            }

                            AudioTrimMode.SIDES -> {
                                // SIDES keeps the outside: strictly between the edges, the player
                                // pauses, seeks to end and resumes through resumeOnSeekListener.
                                if (currentPosition > start && currentPosition < end) {
                                    mediaPlayer.pause()
                                    mediaPlayer.setOnSeekCompleteListener(resumeOnSeekListener)
                                    seekTo(end)
                                }
                            }
                        }
                    }
                }
                // An interrupted sleep is only logged and polling continues.
                try {
                    Thread.sleep(POLL_INTERVAL_MS)
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            } else {
                // Cleared under lock so startPlayback sees null and can start a fresh thread.
                synchronized(lock) {
                    playbackThread = null
                }
                break
            }
        }
    }

    /** 跳到给定进度，seek 完成后开始播放。 */
    fun seekToProgress(percent: Float) {
        // Set before seeking so playback starts when the seek completes.
        mediaPlayer.setOnSeekCompleteListener(startOnSeekListener)
        seekToFraction(percent)
    }

    /** 跳到给定进度并同步 [AudioRangeView]，不改变播放状态。 */
    fun seekToFraction(percent: Float) {
        // Example: 1.3 clamps to 1.0 and seeks to the end; 0.5 of a 60000 ms file seeks to 30000
        // ms.
        val percentage = percent.coerceIn(0.0f, 1.0f)
        val ms = (duration * percentage).toInt()
        audioRangeView.updatePlayProgress(percentage)
        seekTo(ms)
    }

    private fun isPlaying(): Boolean {
        return mediaPlayer.isPlaying
    }

    fun pauseIfPlaying() {
        if (isPlaying()) pause()
    }

    private fun seekTo(position: Int) {
        try {
            // Clamps to 0..duration; before prepare duration is 0, so every seek goes to 0.
            var clamped = if (position < 0) 0 else position
            if (position > duration) {
                clamped = duration
            }
            // From Android O, SEEK_CLOSEST lands on the exact requested time; older versions use
            // the default seek.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                mediaPlayer.seekTo(clamped.toLong(), MediaPlayer.SEEK_CLOSEST)
            } else {
                mediaPlayer.seekTo(clamped)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }
}
