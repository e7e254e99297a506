/*
 * Plays a list of trimmed clips back to back as one continuous video on a single TextureView. Only
 * one MediaPlayer exists at a time, and it is recreated for each clip. loadVideo builds the new
 * player and prepares it asynchronously. onPrepared then commits currentIndex and seeks to a
 * pending position or to the clip's trim start. onSeekComplete starts playback only when the
 * caller has set playWhenReady after loadVideo returned. While playing, a main-thread Handler
 * polls every 50 ms to report progress and to advance once a clip reaches its trim end.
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
 * 按序播放器管理器 - 负责管理多个视频按序连续播放的核心逻辑
 * 同一时间只持有一个 MediaPlayer，切换视频时重新创建
 */
class SequentialPlayerManager(private val context: Context) {
    
    // TextureView 引用
    private var textureView: TextureView? = null
    
    // Surface
    private var surface: Surface? = null
    
    // MediaPlayer 实例
    private var player: MediaPlayer? = null
    
    /**
     * loadVideo leaves this index unchanged until the new player's onPrepared callback sets it, so
     * during a switch it can still name the previous clip. restart and release reset it to 0.
     */
    private var currentIndex: Int = 0
    
    // 视频列表
    private var items: List<CyriDorItem> = emptyList()
    
    // 总时长（基于裁剪时长计算）
    private var totalDurationMs: Long = 0
    
    // 使用 Handler 定时获取播放位置
    private var progressPolling = false
    /**
     * Bound to the main looper, so the progress runnable and the player calls it makes run on the
     * main thread.
     */
    private val handler = Handler(Looper.getMainLooper())
    
    // 标记播放器是否已准备好
    private var prepared = false
    
    // 标记是否需要在 prepared 后开始播放
    private var playWhenReady = false

    // 播放器准备好之前请求的 seek 位置
    private var pendingSeekMs: Int? = null
    
    // 回调
    var onPlaybackStateChanged: ((Boolean) -> Unit)? = null
    /**
     * Receives, in order: global position, total trimmed duration, the player's raw position
     * within the clip's file, and currentIndex.
     */
    var onProgressListener: ((Long, Long, Long, Int) -> Unit)? = null
    var onVideoChangedListener: ((Int) -> Unit)? = null
    var onErrorListener: ((Exception) -> Unit)? = null
    

    
    /**
     * 播放下一个
     */
    fun playNext() {
        if (currentIndex + 1 < items.size) {
            val switched = currentIndex + 1
            // Captured before loadVideo, because loadVideo releases the current player and
            // isPlaying() would then report false.
            val wasPlaying = isPlaying()
            
            // 加载下一个视频
            loadVideo(switched)
            
            // 如果之前是播放状态，设置 playWhenReady 标志
            // 等 onSeekComplete 后自动开始播放
            if (wasPlaying) {
                // Set after loadVideo returns. prepareAsync completes only later, so
                // onSeekComplete still sees this flag.
                playWhenReady = true
            }
        } else {
            // 已经是最后一个视频
            pause()
            onPlaybackStateChanged?.invoke(false)
        }
    }
    
    /**
     * 暂停播放
     */
    fun pause() {
        // Clearing the flag keeps a pending or later onSeekComplete from starting playback again
        // after a pause.
        playWhenReady = false
        player?.pause()
        stopProgressUpdates()
        onPlaybackStateChanged?.invoke(false)
    }
    
    /**
     * 开始播放
     */
    fun play() {
        if (items.isEmpty()) {
            Log.e("SequentialPlayerManager", "No video items to play")
            return
        }
        
        val currentItem = items.getOrNull(currentIndex)
        val currentPosition = player?.currentPosition?.toLong() ?: 0
        
        // 播放已结束：从头重播
        if (currentItem != null && currentPosition >= currentItem.trimEndMs - 100) {
            // Within 100 ms of the trim end counts as finished, so play restarts from the first item
            // instead of resuming.
            loadVideo(0)
            // Set after loadVideo, which leaves the flag untouched, so the reloaded first clip
            // starts once its seek completes.
            playWhenReady = true
            return
        }
        
        // 播放器已准备：直接播放
        if (prepared) {
            // 直接调用 start()，不重新 seek
            player?.start()
            startProgressUpdates()
            onPlaybackStateChanged?.invoke(true)
        } else {
            // 播放器未准备好：设置标志，等待 prepared 后播放
            playWhenReady = true
            // Reloads only when no player exists. A player that is still preparing will start on
            // its own through onSeekComplete now that playWhenReady is set.
            if (player == null && items.isNotEmpty()) {
                loadVideo(currentIndex)
            }
        }
    }


    
    /**
     * 从头重新开始播放
     */
    fun restart() {
        if (items.isEmpty()) {
            Log.e("SequentialPlayerManager", "No video items to play")
            return
        }
        
        currentIndex = 0
        pendingSeekMs = null
        loadVideo(0)
        playWhenReady = true
    }

    /**
     * 释放资源
     */
    fun release() {
        stopProgressUpdates()
        // Releasing the player also clears prepared and pendingSeekMs. With player null and
        // currentIndex reset to 0, a later play() reloads the first clip.
        releaseMediaPlayer()
        surface?.release()
        surface = null
        textureView = null
        
        currentIndex = 0
        playWhenReady = false
    }
    
    /**
     * 释放 MediaPlayer
     */
    fun releaseMediaPlayer() {
        player?.apply {
            try {
                // stop() can throw on a player that was never prepared; the catch keeps release
                // and the field reset below running.
                stop()
            } catch (e: Exception) {
                Log.e("SequentialPlayerManager", "Error releasing MediaPlayer", e)
            }
            release()
        }
        // Resetting prepared makes seekToPosition store positions as pending until the next player
        // is prepared.
        player = null
        prepared = false
        pendingSeekMs = null
    }
    
    /**
     * 按全局位置 seek（考虑多视频情况）
     * @param totalPositionMs 相对于合并视频起点的位置
     */
    fun seekTo(totalPositionMs: Long) {
        // Walks the clips, summing trimmed durations until the target falls inside one. With
        // trimmed lengths of 3000 and 5000 ms, a target of 4000 ms skips clip 0 (4000 ≥ 3000),
        // lands in clip 1 at local 1000 ms, and seeks that file to trimStartMs + 1000. Targets at
        // or beyond the total match no clip, and nothing happens.
        var accumulatedDuration = 0L
        items.forEachIndexed { index, item ->
            val itemDuration = item.getTrimmedDurationMs()
            if (totalPositionMs < accumulatedDuration + itemDuration) {
                // 目标在这个视频中
                val localPosition = totalPositionMs - accumulatedDuration
                val actualSeekMs = item.trimStartMs + localPosition
                Log.d("SequentialPlayerManager", "seekTo: totalPositionMs=$totalPositionMs, targetIndex=$index, actualSeekMs=$actualSeekMs")
                
                // 如果目标视频不是当前视频，需要切换
                if (currentIndex != index || !prepared) {
                    // A player that is still preparing with playWhenReady set counts as playing,
                    // so seeking during a switch keeps playback going.
                    val wasPlaying = isPlaying() || (!prepared && playWhenReady)
                    // The file position is passed through pendingSeekMs to onPrepared, which seeks
                    // there instead of to the trim start.
                    loadVideo(index, seekPosition = actualSeekMs.toInt())
                    playWhenReady = wasPlaying  // 记录播放状态，等onSeekComplete后播放
                } else {
                    // 同一个视频内 seek
                    seekToPosition(actualSeekMs.toInt())
                }
                return
            }
            accumulatedDuration += itemDuration
        }
    }
    
    /**
     * 在当前视频内 seek
     */
    fun seekToPosition(positionMs: Int) {
        Log.d("SequentialPlayerManager", "seekToPosition: positionMs=$positionMs, isPrepared=$prepared")

        // Before preparation, the position is stored and applied by onPrepared instead of calling
        // seekTo on a player that is not ready.
        if (prepared) {
            player?.apply {
                // 使用 SEEK_CLOSEST 进行精确 seek
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    // SEEK_CLOSEST exists from API 26 on; the older overload is used below that
                    // level.
                    seekTo(positionMs.toLong(), MediaPlayer.SEEK_CLOSEST)
                } else {
                    seekTo(positionMs)
                }
            }
        } else {
            pendingSeekMs = positionMs
        }
    }
    
    /**
     * 选择指定视频并加载
     */
    fun selectItem(index: Int) {
        if (index !in items.indices) return
        
        // Captured before loadVideo releases the player. An out-of-range index has already
        // returned above with nothing changed.
        val wasPlaying = isPlaying()
        
        loadVideo(index)
        playWhenReady = wasPlaying  // 记录播放状态，等onSeekComplete后播放
    }
    
    /**
     * 设置 TextureView
     */
    fun setTextureView(textureView: TextureView) {
        // 先释放旧的
        this.textureView?.surfaceTextureListener = null
        // release() drops the old player and surface, resets currentIndex to 0, and clears
        // playWhenReady before the new view is attached.
        release()

        this.textureView = textureView
        
        // 监听 TextureView 的 SurfaceTexture 就绪
        textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                Log.d("SequentialPlayerManager", "onSurfaceTextureAvailable: width=$width, height=$height")
                // A player that already exists gets the new surface now. Otherwise loadVideo
                // attaches it when it builds the next player.
                surface = Surface(surfaceTexture)
                player?.setSurface(surface)
            }

            override fun onSurfaceTextureSizeChanged(surfaceTexture: SurfaceTexture, width: Int, height: Int) {
                Log.d("SequentialPlayerManager", "onSurfaceTextureSizeChanged: width=$width, height=$height")
            }

            override fun onSurfaceTextureDestroyed(surfaceTexture: SurfaceTexture): Boolean {
                Log.d("SequentialPlayerManager", "onSurfaceTextureDestroyed")
                // Detaching first means the player no longer holds the surface when that surface
                // is released.
                player?.setSurface(null)
                surface?.release()
                surface = null
                // Returning true tells the TextureView that no more rendering will happen, so it
                // releases the SurfaceTexture itself.
                return true
            }

            override fun onSurfaceTextureUpdated(surfaceTexture: SurfaceTexture) {
                // 帧更新
            }
        }
        
        // 如果 TextureView 已经可用，直接创建 Surface
        if (textureView.isAvailable) {
            Log.d("SequentialPlayerManager", "TextureView already available")
            // isAvailable means surfaceTexture is set, so the non-null assertion holds. The player
            // is null after release(), so this surface is attached by the next loadVideo.
            val surfaceTexture = textureView.surfaceTexture!!
            surface = Surface(surfaceTexture)
        }
    }
    
    /**
     * 设置视频列表
     */
    fun setItems(items: List<CyriDorItem>) {
        this.items = items
        // totalDurationMs is recomputed only here.
        recalculateTotalDuration()
    }

    /**
     * 开始进度轮询
     */
    fun startProgressUpdates() {
        // The flag prevents a second runnable chain. Each chain reposts itself until the flag is
        // cleared.
        if (progressPolling) return
        progressPolling = true
        handler.post(object : Runnable {
            override fun run() {
                // When checkItemEnd stops polling during a run, the repost at the end still
                // happens. This check ends the chain on its next run.
                if (!progressPolling) return
                val currentItem = items.getOrNull(currentIndex)
                val videoPositionMs = player?.currentPosition?.toLong() ?: 0L
                val globalPositionMs = getGlobalPositionMs()
                onProgressListener?.invoke(globalPositionMs, totalDurationMs,videoPositionMs,currentIndex)

                // 检查当前视频是否播放完成
                checkItemEnd()

                // A 50 ms interval gives about 20 progress updates per second.
                handler.postDelayed(this, 50)
            }
        })
    }

    /**
     * 停止进度轮询
     */
    fun stopProgressUpdates() {
        progressPolling = false
        // Removing every message is enough because this handler is private and carries only the
        // progress runnable.
        handler.removeCallbacksAndMessages(null)
    }

    /**
     * 播放/暂停切换
     */
    fun togglePlayback() {
        if (isPlaying()) {
            pause()
        } else {
            play()
        }
    }

    /**
     * 重新开始指定索引的视频（直接从指定位置播放）
     * @param index 视频索引
     */
    fun restartItem(index: Int) {
        // Only the clip that is already current can be restarted; any other index is ignored.
        if (index !in items.indices || currentIndex != index) return

        val wasPlaying = isPlaying()

        // 从当前视频的裁剪起点重新开始播放
        loadVideo(index, seekPosition = items[index].trimStartMs.toInt())
        // Set after loadVideo so onSeekComplete resumes playback only if it was playing before.
        playWhenReady = wasPlaying  // 记录播放状态，等onSeekComplete后播放
    }
    
    /**
     * 重新计算总时长
     */
    private fun recalculateTotalDuration() {
        // Sum of every clip's trimmed duration, e.g. 3000 + 5000 = 8000 ms.
        totalDurationMs = items.sumOf { it.getTrimmedDurationMs() }
    }
    
    /**
     * 检查当前视频是否播放完成
     */
    private fun checkItemEnd() {
        val currentItem = items.getOrNull(currentIndex) ?: return
        val endMs = currentItem.trimEndMs
        // The raw file position is compared with trimEndMs using 100 ms of slack, so a clip counts
        // as finished from trimEndMs - 100 onward. For example, a trimEndMs of 6000 ends at 5900.
        val currentPositionMs = player?.currentPosition?.toLong() ?: 0L

        // 当前位置接近或超过视频结束位置时，自动播放下一个
        if (currentPositionMs >= endMs - 100) {
            if (currentIndex + 1 < items.size) {
                val switched = currentIndex + 1
                val wasPlaying = isPlaying()
                
                // 加载下一个视频
                loadVideo(switched)
                
                // 如果之前是播放状态，设置 playWhenReady 标志
                // 等 onSeekComplete 后自动开始播放
                if (wasPlaying) {
                    playWhenReady = true
                }
            } else {
                // 已经是最后一个视频
                pause()
                onPlaybackStateChanged?.invoke(false)
            }
        }
    }
    
    /**
     * 获取全局播放位置
     */
    fun getGlobalPositionMs(): Long {
        // 计算前面视频的总时长
        var globalPosition = 0L
        for (i in 0 until currentIndex) {
            // Each earlier clip contributes its full trimmed length.
            globalPosition += items[i].getTrimmedDurationMs()
        }

        // 计算当前视频的进度
        val currentItem = items.getOrNull(currentIndex) ?: return globalPosition
        val currentPositionMs = player?.currentPosition?.toLong() ?: 0L
        // Example: earlier clips total 3000 ms, and the current clip has trimStartMs 2000 and file
        // position 2500, giving 3000 + 500 = 3500 ms.
        val currentGlobalPosition = globalPosition + (currentPositionMs - currentItem.trimStartMs)

        // A file position before trimStartMs makes the offset negative, so the result is clamped
        // at 0.
        return currentGlobalPosition.coerceAtLeast(0)
    }

    /**
     * 获取当前视频索引
     */
    fun getCurrentIndex(): Int = currentIndex

    /**
     * 获取总时长
     */
    fun getTotalDurationMs(): Long = totalDurationMs

    /**
     * 获取视频列表
     */
    fun getItems(): List<CyriDorItem> = items
    
    /**
     * 获取是否正在播放
     */
    fun isPlaying(): Boolean = player?.isPlaying == true

    /**
     * 加载视频
     * @param index 视频索引
     * @param seekPosition 可选，播放前要 seek 到的位置（用于切换视频时直接跳到目标位置）
     */
    private fun loadVideo(index: Int, seekPosition: Int? = null) {
        // An index past the end stops playback instead of loading a clip.
        if (index >= items.size) {
            Log.d("SequentialPlayerManager", "No more videos to play")
            pause()
            onPlaybackStateChanged?.invoke(false)
            return
        }

        val item = items[index]
        val path = item.uri
        val trimStartMs = item.trimStartMs
        val trimEndMs = item.trimEndMs

        Log.d("SequentialPlayerManager", "loadVideo: index=$index, uri=$path, trimStart=$trimStartMs, trimEnd=$trimEndMs, seekPosition=$seekPosition")

        (textureView as? FitTextureView)?.setVideoSize(item.displayWidth, item.displayHeight)

        // 切换数据源前释放旧 player，避免残留状态继续回调
        releaseMediaPlayer()

        // 保存 seekPosition 供 onPrepared 使用
        pendingSeekMs = seekPosition

        // pendingSeekMs is set after releaseMediaPlayer, which clears it, so the requested seek is
        // kept until onPrepared.
        val newPlayer = MediaPlayer()

        try {
            newPlayer.setDataSource(context, item.uri)

            // 设置 Surface
            surface?.let {
                newPlayer.setSurface(it)
                Log.d("SequentialPlayerManager", "Surface set for MediaPlayer")
            }

            newPlayer.setOnPreparedListener {
                Log.d("SequentialPlayerManager", "MediaPlayer prepared for video $index")
                prepared = true
                // currentIndex moves to the new clip only now, once its player is ready.
                currentIndex = index

                // 通知视频切换
                onVideoChangedListener?.invoke(index)

                // 使用 seekPosition 或 startMs
                val seekTarget = pendingSeekMs ?: item.trimStartMs.toInt()
                // Consumed here so a later prepare of another clip does not reuse it. With no
                // request, the clip starts at its trim start.
                pendingSeekMs = null

                Log.d("SequentialPlayerManager", "Seeking to position: $seekTarget")
                newPlayer.seekTo(seekTarget)
            }

            newPlayer.setOnSeekCompleteListener {
                Log.d("SequentialPlayerManager", "Seek complete for video $index, playWhenReady=$playWhenReady")
                // The isPlaying check keeps a seek during playback from calling start() a second
                // time.
                if (playWhenReady && !newPlayer.isPlaying) {
                    newPlayer.start()
                    startProgressUpdates()
                    onPlaybackStateChanged?.invoke(true)
                }
            }

            // Reaching the end of the file moves on through playNext, the same path as reaching
            // the trim end.
            newPlayer.setOnCompletionListener {
                Log.d("SequentialPlayerManager", "MediaPlayer completed for video $index")
                // 自动播放下一个视频
                playNext()
            }

            newPlayer.setOnErrorListener { _, what, extra ->
                Log.e("SequentialPlayerManager", "MediaPlayer error: what=$what, extra=$extra")
                onErrorListener?.invoke(IOException("MediaPlayer error: what=$what, extra=$extra"))
                // Returning true marks the error as handled, so MediaPlayer does not also call the
                // completion listener.
                true
            }

            // 视频尺寸变化时仅记录日志
            newPlayer.setOnVideoSizeChangedListener { mp, width, height ->
                Log.d("SequentialPlayerManager", "Video size changed: ${width}x${height}")

            }

            // 异步准备更稳，避免 prepare() 阻塞主线程
            Log.d("SequentialPlayerManager", "Preparing MediaPlayer async...")
            // The listeners fire after this call returns, which is why callers set playWhenReady
            // after loadVideo.
            newPlayer.prepareAsync()

        } catch (e: Exception) {
            Log.e("SequentialPlayerManager", "Failed to load video", e)
            // The failed player is released here and never stored, which leaves player null after
            // the earlier releaseMediaPlayer.
            newPlayer.release()
            onErrorListener?.invoke(e)
            return
        }
        // A player whose setup threw is released above and not stored.
        player = newPlayer
    }
}
