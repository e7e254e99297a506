package com.github.garsario.features.audio.merge

import android.content.Context
import android.media.MediaPlayer
import android.os.Handler
import android.os.Looper

/**
 * Plays the items of an audio merge one after another, each only within its trim range
 * [startTime, endTime]. Positions are in ms from the start of the item's range.
 */
class AudioMergePlayerManager(private val context: Context) {
    enum class PlayState { PLAYING, PAUSED, COMPLETED }

    private var items: List<AudioMergeItem> = emptyList()
    private var player: MediaPlayer? = null
    private val handler = Handler(Looper.getMainLooper())
    private var stateListener: ((PlayState, Int) -> Unit)? = null
    private var progressListener: ((Int, Long) -> Unit)? = null
    private var indexListener: ((Int) -> Unit)? = null

    var currentIndex = -1
        private set

    val isPlaying: Boolean
        get() = player?.isPlaying == true

    /** Position in the current item's range. */
    val currentPosition: Long
        get() {
            val item = items.getOrNull(currentIndex) ?: return 0L
            return ((player?.currentPosition ?: 0) - item.startTime).coerceAtLeast(0L)
        }

    private val tick = object : Runnable {
        override fun run() {
            val item = items.getOrNull(currentIndex) ?: return
            if (!isPlaying) return
            if ((player?.currentPosition ?: 0) >= item.endTime) {
                next()
                return
            }
            progressListener?.invoke(currentIndex, currentPosition)
            handler.postDelayed(this, TICK_MS)
        }
    }

    fun setPlayStateListener(listener: (PlayState, Int) -> Unit) {
        stateListener = listener
    }

    fun setProgressListener(listener: (Int, Long) -> Unit) {
        progressListener = listener
    }

    fun setIndexListener(listener: (Int) -> Unit) {
        indexListener = listener
    }

    /** The items to play from now on; playback stops. */
    fun updateItems(newItems: List<AudioMergeItem>) {
        stop()
        items = ArrayList(newItems)
        currentIndex = -1
    }

    /** Plays the item at index from offsetMs into its range, then the items after it. */
    fun playAt(index: Int, offsetMs: Long) {
        val item = items.getOrNull(index) ?: return
        stop()
        currentIndex = index
        indexListener?.invoke(index)
        val mediaPlayer = MediaPlayer()
        player = mediaPlayer
        try {
            mediaPlayer.setDataSource(context, item.uri)
            mediaPlayer.setVolume(item.volume, item.volume)
            mediaPlayer.setOnPreparedListener {
                it.seekTo((item.startTime + offsetMs).toInt())
                it.start()
                stateListener?.invoke(PlayState.PLAYING, index)
                handler.post(tick)
            }
            mediaPlayer.setOnCompletionListener { next() }
            mediaPlayer.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
            next()
        }
    }

    fun pause() {
        player?.takeIf { it.isPlaying }?.pause()
        handler.removeCallbacks(tick)
        stateListener?.invoke(PlayState.PAUSED, currentIndex)
    }

    private fun next() {
        if (currentIndex + 1 < items.size) {
            playAt(currentIndex + 1, 0)
        } else {
            stop()
            stateListener?.invoke(PlayState.COMPLETED, currentIndex)
            currentIndex = -1
        }
    }

    private fun stop() {
        handler.removeCallbacks(tick)
        player?.release()
        player = null
    }

    fun release() {
        stop()
        stateListener = null
        progressListener = null
        indexListener = null
    }

    private companion object {
        const val TICK_MS = 100L
    }
}
