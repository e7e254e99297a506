/*
 * Plays two videos side by side with two MediaPlayer instances, one per TextureView, and keeps
 * both inside their trimmed ranges. Callers set items, then texture views (which first resets all
 * players and surfaces), then call play. Each player prepares asynchronously and seeks to its own
 * trim start. startIfReady starts both only when both prepared flags and startPending are set. A
 * main-looper ticker runs every 50 ms to report progress from the main player and to pause any
 * player past its trim end. Surfaces live in one shared list, with index 0 for the main player and
 * index 1 for the secondary player.
 */
package app.cyridor

import android.content.Context
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.util.Log
import android.view.Surface
import android.view.TextureView
import com.github.garsario.features.video.merge2.FitTextureView
import com.github.garsario.features.video.merge2.CyriDorItem
import java.io.IOException

/**
 * 双屏合并模式播放器管理类
 *
 * 用两个独立的 MediaPlayer 分别解码两个视频文件，
 * 每个 Player 的输出绑定到合并模式布局中各自的 TextureView。
 */
class MergePlayerManager(private val context: Context) : VideoPlayer {
    /**
     * The progress ticker runs on this handler, and stopProgressTicker removes every callback and
     * message posted to it.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Stops startProgressTicker from posting a second loop, and lets a loop that is already queued
     * exit on its next run.
     */
    private var ticking = false
    private var playingListener: ((Boolean) -> Unit)? = null
    /**
     * Called with (position, duration, position), so the same trim-relative offset appears in both
     * the first and the third slot.
     */
    private var progressListener: ((Long, Long, Long) -> Unit)? = null
    private var errorListener: ((Exception) -> Unit)? = null
    /**
     * Filled by setProgressListener; it receives 0 from startIfReady and any value passed to
     * setPlaybackState.
     */
    private var playbackStateListener: ((Int) -> Unit)? = null
    /**
     * Slot 0 feeds mainPlayer and slot 1 feeds secondaryPlayer. A slot holds null once its texture
     * is destroyed, and reset empties the whole list.
     */
    private val surfaces = mutableListOf<Surface?>()

    // 主播放器（第一个视频）
    private var mainPlayer: MediaPlayer? = null
    // 副播放器（第二个视频）
    private var secondaryPlayer: MediaPlayer? = null

    // 当前轨道列表
    private var mergeTracks: List<CyriDorItem> = emptyList()

    // 每个 Track 的 TextureView 列表
    private var trackTextureViews: List<TextureView> = emptyList()

    private var videoWidth = 0
    private var videoHeight = 0

    // 主/副播放器 prepare 完成标志
    private var mainPrepared = false
    private var secondaryPrepared = false
    // 延迟启动：prepare 未完成时记录此标志；prepare 完成回调会检查并
    // 仅在两者都就绪后统一启动
    private var startPending = false

    /**
     * Only setItems recomputes this, so getDuration reports the longest trimmed length of the last
     * list passed to setItems.
     */
    private var cachedDuration = 0L

    /**
     * Duration is the longest trimmed length. For example, tracks trimmed 2000..7000 and
     * 1000..4000 give a duration of 5000. An empty list gives 0.
     */
    private fun updateDurations() {
        cachedDuration = mergeTracks.maxOfOrNull { it.getTrimmedDurationMs() } ?: 0L
    }

    override fun setItems(items: List<CyriDorItem>) {
        mergeTracks = items
        updateDurations()
    }

    override fun setTextureViews(textureViews: List<TextureView>) {
        // 释放旧的 player 与 surface，并清空就绪状态
        reset()
        // reset has already run, so passing fewer than two views leaves no players, no surfaces
        // and no views.
        if (textureViews.size < 2) {
            Log.e("ScreenMergePlayerManager", "需要至少2个TextureView")
            return
        }
        // Kept so that the prepare methods can size each view when it is a FitTextureView.
        trackTextureViews = textureViews

        // 当 track 0 的 SurfaceTexture 可用时，将新 Surface 绑定到 mainPlayer
        textureViews[0].surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
                // Index 0 of surfaces is meant for view 0 and index 1 for view 1. View 1 pads
                // the list so that its surface always sits at index 1.
                if (surfaces.isEmpty())
                    surfaces.add(Surface(st))
                else
                    surfaces[0] = Surface(st)
                // If no player exists yet, prepareMainPlayer later picks this surface up from slot
                // 0.
                mainPlayer?.setSurface(surfaces[0])
            }
            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {}
            // Detaches the player before the Surface is released, then nulls the slot so a later
            // prepare does not reuse it. Returning true lets the TextureView release its
            // SurfaceTexture.
            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean  = run {
                mainPlayer?.setSurface(null)
                surfaces.getOrNull(0)?.release()
                if (surfaces.isNotEmpty())
                    surfaces[0] = null
                true
            }
            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
        }

        // 当 track 1 的 SurfaceTexture 可用时，将新 Surface 绑定到 secondaryPlayer
        textureViews[1].surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(st: SurfaceTexture, w: Int, h: Int) {
                // Pads slot 0 with null when view 1 arrives first, so that index 1 can be
                // assigned.
                while (surfaces.size < 2) surfaces.add(null)
                surfaces[1] = Surface(st)
                secondaryPlayer?.setSurface(surfaces[1])
            }
            override fun onSurfaceTextureSizeChanged(st: SurfaceTexture, w: Int, h: Int) {}
            override fun onSurfaceTextureDestroyed(st: SurfaceTexture): Boolean = run {
                secondaryPlayer?.setSurface(null)
                surfaces.getOrNull(1)?.release()
                if (surfaces.size >= 2)
                    surfaces[1] = null
                true
            }
            override fun onSurfaceTextureUpdated(st: SurfaceTexture) {}
        }

        // Builds Surfaces directly for textures that already exist, because the listeners only
        // react when a texture becomes available; the slot rules are the same as in the listeners.
        if (textureViews[0].isAvailable)
            if (surfaces.isEmpty()) surfaces.add(
                Surface(textureViews[0].surfaceTexture!!)
            ) else surfaces[0] = Surface(textureViews[0].surfaceTexture!!)
        if (textureViews[1].isAvailable) {
            while (surfaces.size < 2) surfaces.add(null)
            surfaces[1] = Surface(textureViews[1].surfaceTexture!!)
        }
    }

    override fun setSize(width: Int, height: Int) {
        videoWidth = width
        videoHeight = height
    }

    override fun play() {
        // Only the first two items are played; any further items count toward the duration only.
        if (mergeTracks.size < 2) {
            Log.e("ScreenMergePlayerManager", "需要至少2个视频")
            return
        }

        // 重置就绪状态
        mainPrepared = false
        secondaryPrepared = false
        // Set before either prepare starts, so that whichever prepared callback fires second
        // starts both players.
        startPending = true

        // Both prepareAsync calls run concurrently, and their callbacks may arrive in either
        // order.
        prepareMainPlayer()
        prepareSecondaryPlayer()
    }

    private fun prepareMainPlayer() {
        // Safe indexing, because play has already checked that there are at least two tracks.
        val track = mergeTracks[0]
        Log.d("ScreenMergePlayerManager", "prepareMainPlayer: trimStart=${track.trimStartMs}, trimEnd=${track.trimEndMs}")

        // 按视频尺寸设置 FitTextureView
        (trackTextureViews.getOrNull(0) as? FitTextureView)?.setVideoSize(
            track.displayWidth, track.displayHeight)

        // Frees the player from an earlier play before replacing it.
        mainPlayer?.release()
        mainPlayer = MediaPlayer().apply {
            try {
                setDataSource(context, track.uri)
                // 使用对应 TextureView 的 Surface
                surfaces.getOrNull(0)?.let { setSurface(it) }
                setOnPreparedListener {
                    mainPrepared = true
                    val displayStartMs = track.trimStartMs
                    // A trim start of 0 skips the seek, since a freshly prepared player already
                    // sits at 0.
                    if (displayStartMs > 0) {
                        seekTo(displayStartMs.toInt())
                    }
                    // prepare 完成后统一检查就绪标志，两者均就绪才启动
                    startIfReady()
                }
                // Only the main player's completion ends playback as a whole.
                setOnCompletionListener {
                    onPlaybackComplete()
                }
                setOnErrorListener { _, what, extra ->
                    Log.e("ScreenMergePlayerManager", "Main player error: what=$what, extra=$extra")
                    errorListener?.invoke(IOException("Main player error: what=$what, extra=$extra"))
                    // Returning true marks the error as handled, so MediaPlayer does not go on to
                    // call the completion listener.
                    true
                }
                prepareAsync()
            } catch (e: Exception) {
                Log.e("ScreenMergePlayerManager", "Failed to prepare main player", e)
                errorListener?.invoke(e)
            }
        }
    }

    private fun prepareSecondaryPlayer() {
        // Mirrors prepareMainPlayer, but uses track 1, surface slot 1 and the secondaryPrepared
        // flag.
        val track = mergeTracks[1]
        Log.d("ScreenMergePlayerManager", "prepareSecondaryPlayer: trimStart=${track.trimStartMs}, trimEnd=${track.trimEndMs}")

        // 按视频尺寸设置 FitTextureView
        (trackTextureViews.getOrNull(1) as? FitTextureView)?.setVideoSize(
            track.displayWidth, track.displayHeight)

        secondaryPlayer?.release()
        secondaryPlayer = MediaPlayer().apply {
            try {
                setDataSource(context, track.uri)
                // 使用对应 TextureView 的 Surface
                surfaces.getOrNull(1)?.let { setSurface(it) }
                setOnPreparedListener {
                    secondaryPrepared = true

                    // Seek 到裁剪起始位置
                    val startMs = track.trimStartMs
                    if (startMs > 0) {
                        seekTo(startMs.toInt())
                    }
                    startIfReady()
                }
                // Left empty, so the secondary player ending first does not pause or notify
                // anything.
                setOnCompletionListener {
                    // 副播放器完成由主播放器统一控制
                }
                setOnErrorListener { _, what, extra ->
                    Log.e("ScreenMergePlayerManager", "Secondary player error: what=$what, extra=$extra")
                    errorListener?.invoke(IOException("Secondary player error: what=$what, extra=$extra"))
                    true
                }
                prepareAsync()
            } catch (e: Exception) {
                Log.e("ScreenMergePlayerManager", "Failed to prepare secondary player", e)
                errorListener?.invoke(e)
            }
        }
    }

    /**
     * 两个 prepare 回调的统一启动点：
     *   两个播放器均就绪且有待启动请求时开始播放
     */
    private fun startIfReady() {
        // For example, if main prepares first, secondaryPrepared is still false and this returns;
        // the secondary callback later finds all three flags set and starts both.
        if (!startPending || !mainPrepared || !secondaryPrepared) return
        mainPlayer?.start()
        secondaryPlayer?.start()
        startProgressTicker()
        playingListener?.invoke(true)
        // Reports state 0 on every start through the Int listener.
        playbackStateListener?.invoke(0)
    }

    private fun checkEndPosition() {
        // Each player's position is compared with its own track's trim end; a track whose end is
        // 0 never counts as done. A player that reaches its end is paused; once both have,
        // playback pauses as a whole.
        val mainEnd = mergeTracks.getOrNull(0)?.trimEndMs ?: 0L
        val secondaryEnd = mergeTracks.getOrNull(1)?.trimEndMs ?: 0L
        // For example, with mainEnd 7000 and main at 7010, main is done; with secondaryEnd 4000
        // and secondary at 3000, it is not done, so only main gets paused.
        val mainDone = mainEnd > 0 && (mainPlayer?.currentPosition?.toLong() ?: 0) >= mainEnd
        val secondaryDone = secondaryEnd > 0 &&
            (secondaryPlayer?.currentPosition?.toLong() ?: 0) >= secondaryEnd
        if (mainDone && secondaryDone) {
            // 到达裁剪结束位置，暂停播放
            pause()
        } else {
            // The ticker keeps running, so the player that is still going is checked again 50 ms
            // later.
            if (mainDone && mainPlayer?.isPlaying == true) mainPlayer?.pause()
            if (secondaryDone && secondaryPlayer?.isPlaying == true) secondaryPlayer?.pause()
        }
    }

    private fun onPlaybackComplete() {
        // 播放完成，触发回调
        pause()
        playingListener?.invoke(false)
    }

    private fun seekPlayer(player: MediaPlayer?, position: Int) {
        player?.apply {
            // On API 26 and above, SEEK_CLOSEST lands on the exact frame; older devices use
            // seekTo(int), which aligns to a sync frame.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                seekTo(position.toLong(), MediaPlayer.SEEK_CLOSEST)
            } else {
                seekTo(position)
            }
        }
    }

    private fun startProgressTicker() {
        if (ticking) return
        ticking = true
        handler.post(object : Runnable {
            override fun run() {
                if (!ticking) return
                // For example, main at 3500 with trim start 2000 gives 1500. A position before the
                // trim start, such as before the initial seek lands, is clamped to 0.
                val position = ((mainPlayer?.currentPosition?.toLong() ?: 0) -
                    (mergeTracks.getOrNull(0)?.trimStartMs ?: 0L)).coerceAtLeast(0L)
                progressListener?.invoke(position, getDuration(), position)
                checkEndPosition()
                // Reschedules itself until ticking is cleared or the handler's callbacks are
                // removed.
                handler.postDelayed(this, 50)
            }
        })
    }

    private fun stopProgressTicker() {
        ticking = false
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * Tears down both players, the surfaces and the stored views, and clears the prepare and
     * pending flags.
     */
    override fun reset() {
        stopProgressTicker()
        mainPlayer?.apply {
            stop()
            release()
        }
        mainPlayer = null
        mainPrepared = false
        secondaryPlayer?.apply {
            stop()
            release()
        }
        secondaryPlayer = null
        secondaryPrepared = false
        // Releases every Surface here; the listeners attached to the old views stay attached.
        surfaces.forEach { it?.release() }
        surfaces.clear()
        trackTextureViews = emptyList()
        // Assigns the field directly, so playbackStateListener is not notified of this 0.
        playbackState = 0
        startPending = false
    }

    override fun resume() {
        // Resumes playback, or starts it when no players have been prepared yet. If the main
        // position is at or past the main track's end, it seeks back to offset 0, which is each
        // track's trim start.
        if (mainPlayer == null) return play()
        // For example, with main trimmed 2000..7000 and sitting at 7200, seekTo(0) moves main to
        // 2000 and secondary to its own trim start. A main trim end of 0 makes every resume seek
        // back.
        val position = mainPlayer?.currentPosition?.toLong() ?: 0
        // 当前位置已在或超出结束位置时，seek 回 0 从头播放
        if (position >= (mergeTracks.getOrNull(0)?.trimEndMs ?: 0L)) seekTo(0)
        // If prepare is still running, this block is skipped and the prepared callbacks start
        // playback through startPending.
        if (mainPrepared && secondaryPrepared) {
            mainPlayer?.start()
            secondaryPlayer?.start()
            startProgressTicker()
            playingListener?.invoke(true)
            return
        }
        // MediaPlayer prepare 未完成时记录请求，
        // prepare 回调会检查标志，仅在两个 player 都就绪后启动
        startPending = true
    }

    override fun seekTo(position: Long) {
        // 双屏模式下 seek 需要同时控制两个播放器，且必须映射到各自的裁剪区间内，
        // position 为相对裁剪起点的偏移
        if (mergeTracks.size < 2) return
        // For example, position 4000 with main trimmed 2000..7000 gives 6000; with secondary
        // trimmed 1000..4000, 5000 is clamped to 4000. coerceIn throws if a track's trim end is
        // below its trim start.
        val mainTrack = mergeTracks[0]
        val secondaryTrack = mergeTracks[1]
        // 主 位置 → 主轨道绝对位置（clamp 到 start/end 区间）
        val mainPos = (mainTrack.trimStartMs + position).coerceIn(
            mainTrack.trimStartMs, mainTrack.trimEndMs
        )
        // 主 位置 → 副轨道绝对位置（clamp 到 start/end 区间）
        val secondaryPos = (secondaryTrack.trimStartMs + position).coerceIn(
            secondaryTrack.trimStartMs, secondaryTrack.trimEndMs
        )
        // Each player that is null is skipped inside seekPlayer.
        seekPlayer(mainPlayer, mainPos.toInt())
        seekPlayer(secondaryPlayer, secondaryPos.toInt())
    }

    /**
     * An absolute main position, unlike the trim-relative offset that the ticker reports.
     */
    override fun getCurrentPosition(): Long = mainPlayer?.currentPosition?.toLong() ?: 0

    override fun getDuration(): Long = cachedDuration

    /**
     * Reflects only the main player, so toggle treats a paused main player as stopped even if
     * secondary is still running.
     */
    override fun isPlaying(): Boolean = mainPlayer?.isPlaying ?: false

    private var playbackState: Int = 0

    override fun getPlaybackState(): Int = playbackState

    /**
     * Unlike reset, this notifies playbackStateListener with the new value.
     */
    fun setPlaybackState(state: Int) {
        playbackState = state
        playbackStateListener?.invoke(state)
    }

    private var playMode: Boolean = true

    /** Sound from the clip at [value] only (0 the first, 1 the second). */
    override fun setVolume(value: Int) {
        // Unmutes only the matching player; any other value, such as 2, mutes both.
        mainPlayer?.setVolume(if (value == 0) 1f else 0f, if (value == 0) 1f else 0f)
        secondaryPlayer?.setVolume(if (value == 1) 1f else 0f, if (value == 1) 1f else 0f)
    }

    override fun setPlayingListener(listener: ((Boolean) -> Unit)?) {
        playingListener = listener
    }

    override fun getPlayingListener(): ((Boolean) -> Unit)? = playingListener

    override fun setTimeUpdateListener(listener: ((Long, Long, Long) -> Unit)?) {
        progressListener = listener
    }

    override fun getTimeUpdateListener(): ((Long, Long, Long) -> Unit)? =
        progressListener

    override fun setPlayMode(mode: Boolean) {
        playMode = mode
    }

    /**
     * Stores an Int listener as playbackStateListener, which startIfReady and setPlaybackState
     * feed.
     */
    override fun setProgressListener(listener: ((Int) -> Unit)?) {
        playbackStateListener = listener
    }

    override fun getProgressListener(): ((Int) -> Unit)? = playbackStateListener

    override fun setErrorListener(listener: ((Exception) -> Unit)?) {
        errorListener = listener
    }

    override fun getErrorListener(): ((Exception) -> Unit)? = errorListener

    /**
     * Stopping the ticker also stops the trim-end checks until playback starts again.
     */
    override fun pause() {
        mainPlayer?.pause()
        secondaryPlayer?.pause()
        stopProgressTicker()
        playingListener?.invoke(false)
    }

    override fun toggle() {
        // When not playing, this calls resume, which seeks to the start if the end was
        // reached.
        if (isPlaying()) pause() else resume()
    }
}
