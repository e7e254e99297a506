/*
 * Drives a video trim screen: one MediaPlayer renders into a cropping texture view, and a range
 * seek bar holds the trim bounds, the playhead and the split points for three trim modes picked
 * from tabs. Seek-bar drags, number-step buttons and the play button pause the player, move the
 * playhead and seek the player. A background thread polls the playing position every 50 ms and
 * posts updates to the UI thread, where CUT_MIDDLE playback jumps over the removed middle and
 * DEFAULT playback rewinds at the right bound. Seeks that should resume playback first attach a
 * one-shot seek-complete listener, which startPlayback detaches again. init must run before any
 * playback call, since it loads the duration that bounds every seek and creates and prepares the
 * player.
 */
package app.thumbnail

import android.app.Activity
import android.content.DialogInterface
import android.graphics.RectF
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.SpannableString
import android.text.Spanned
import android.text.style.RelativeSizeSpan
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.view.ViewTreeObserver
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.annotation.UiThread
import app.core.AppLogger
import com.github.garsario.R
import com.github.garsario.common.croper.CropTextureLayout
import com.github.garsario.data.feature.TrimType
import com.github.garsario.data.model.TrimVideoParams
import com.github.garsario.video.trim.NumberView
import com.github.garsario.video.trim.v2.BaseRangeSeekBar
import com.google.android.material.button.MaterialButton
import com.google.android.material.color.MaterialColors
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.tabs.TabLayout
import video.MediaPlayerController
import video.MediaPlayerControllerFactory
import listeners.NumberClickListener
import video.VideoTimeUtils
import video.VideoDelegate
import kotlin.math.abs

class TrimVideoV2Delegate(
    private val activity: Activity,
    private val videoUri: Uri,
    private val videoController: View,
    private val videoView: CropTextureLayout,
    private val playButton: ImageView,
    private val videoContainer: FrameLayout,
    private val lightTheme: Boolean
) : VideoDelegate {
    /** 视频信息：时长与尺寸 */
    var videoInfo: MediaPlayerController? = null
        private set
    /** 用于预览的 MediaPlayer */
    private var mediaPlayer: MediaPlayer? = null
    /** 标记 MediaPlayer 是否已 prepare 完成，seekTo 前必须确保已 prepared */
    private var prepared: Boolean = false
    /**
     * Total video length in ms; it stays 0 when loadVideoInfo gets no media info, and seekTo then
     * clamps every position to 0. It is also the upper bound for the times returned by
     * getTrimVideoParams.
     */
    private var durationMs: Long = 0L
    private var seeking = false
    val cropRect: RectF
        get() = videoView.cropRect

    companion object {
        const val LOG_TAG = "TrimVideoV2Delegate"
        /** 进度更新轮询间隔（ms） */
        const val POLL_INTERVAL_MS = 50L
        const val DEBUG_ENABLED = true

    }
    /** 进度轮询线程，为 null 表示未在运行 */
    private var progressRunnable: Thread? = null
    /** 保护 progressRunnable 的锁 */
    private val progressLock = Object()
    /**
     * Main-looper handler; used only to delay the seek in seekRightAndPlay.
     */
    private val handler = Handler(Looper.getMainLooper())
    /**
     * Called at the end of every tab change with the newly selected mode, after the views and the
     * seek bar have switched.
     */
    var trimTypeChangeListener: ((TrimType) -> Unit)? = null

    private val defaultView = videoController
        .findViewById<View>(R.id.layout_type_default)
    private val splitView = videoController
        .findViewById<View>(R.id.layout_type_split)
    private val splitCountBtn = videoController
        .findViewById<MaterialButton>(R.id.bt_splits_count)
    private val rangeSeekBar = videoController
        .findViewById<BaseRangeSeekBar>(R.id.video_seekBar)
    private val tabLayout = videoController
        .findViewById<TabLayout>(R.id.tabLayout)
    private val tvTotalDuration = videoController
        .findViewById<TextView>(R.id.tv_total_trim_duration)
    private val splitPointBtn = videoController
        .findViewById<MaterialButton>(R.id.action_mark_split)
    private val zoomInBtn = videoController
        .findViewById<MaterialButton>(R.id.action_zoomin_selected)
    private val restoreSplitsBtn = videoController
        .findViewById<ImageView>(R.id.action_reset_splits)
    private val restoreAreaBtn = videoController
        .findViewById<ImageView>(R.id.action_reset_area)


    /** 默认轨道拖动监听：拖动边界时暂停并定位到对应边界，拖动进度时跟随定位 */
    private val defaultSeekChangeListener = object : RangeProgressListener {
        // Pauses, drops any pending seek-complete listener and seeks the player to the right
        // bound, then moves the playhead to the reported progress and refreshes the right label;
        // nothing happens until the player is prepared.
        override fun onStart(progress: Float) {
            if (mediaPlayer != null && prepared) {
                try {
                    pauseIfReady()
                    detachSeekListener()
                    seekTo(rangeSeekBar.rightTime.toInt())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                seeking = true
                setSeekBarProgress(progress)
                updateRightTimeLabel()
            }
        }

        // Mirror of onStart for the left bound: the player goes to leftTime and the left label is
        // refreshed.
        override fun onEnd(progress: Float) {
            if (mediaPlayer != null && prepared) {
                try {
                    pauseIfReady()
                    detachSeekListener()
                    seekTo(rangeSeekBar.leftTime.toInt())
                } catch (e: Exception) {
                    e.printStackTrace()
                }
                seeking = true
                setSeekBarProgress(progress)
                updateLeftTimeLabel()
            }
        }

        // Dragging the playhead itself is handled the same way in default and split tracks,
        // through onSeekProgress.
        override fun onProgress(progress: Float) {
            this@TrimVideoV2Delegate.onSeekProgress(progress)
        }
    }

    private val leftNumberView = videoController
        .findViewById<NumberView>(R.id.number_left)
    private val rightNumberView = videoController
        .findViewById<NumberView>(R.id.number_right)

    /** 分割轨道拖动监听：拖动进度时暂停并定位 */
    private val splitSeekChangeListener = ProgressListener { progress ->
        onSeekProgress(progress)
    }
    /** seek 完成后开始播放 */
    private val seekCompleteListener = MediaPlayer.OnSeekCompleteListener { mp ->
        onSeekComplete()
    }
    /** 进度轮询线程执行的任务 */
    private val progressTask = Runnable { runProgressRunnable() }

    /**
     * Builds the mode tabs and wires every control; it must run before the tab, split and step
     * buttons respond.
     */
    fun setupViews() {
        val modes = arrayOf(TrimType.DEFAULT, TrimType.CUT_MIDDLE, TrimType.SPLIT)
        val titleRes = intArrayOf(
            R.string.cl_trim_title_keep_middle,
            R.string.cl_trim_title_keep_sides,
            R.string.cl_trim_title_split
        )
        // Track color is a fixed value of -1 under the light theme, otherwise the theme's
        // colorAccent resolved against the seek bar.
        rangeSeekBar.setColor(if (lightTheme) -1 else MaterialColors.getColor(rangeSeekBar, R.attr.colorAccent))

        // Tabs are added before the selection listener exists, so selecting DEFAULT as the first
        // tab fires no callback; the listener only runs for later user changes.
        for (index in modes.indices) {
            tabLayout.addTab(tabLayout.newTab().setText(titleRes[index]), index == 0)
        }

        tabLayout.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                // The position indexes into modes, which must stay in the same order as titleRes:
                // DEFAULT, CUT_MIDDLE, SPLIT.
                val index = tabLayout.selectedTabPosition
                if (index < 0) {
                    return
                }
                if (index >= modes.size) {
                    return
                }
                val mode = modes[index]
                // DEFAULT shows its own panel and SPLIT shows its own panel; CUT_MIDDLE hides
                // both.
                if (mode == TrimType.DEFAULT) {
                    defaultView.visibility = View.VISIBLE
                    splitView.visibility = View.GONE
                } else if (mode == TrimType.SPLIT) {
                    defaultView.visibility = View.GONE
                    splitView.visibility = View.VISIBLE
                } else {
                    defaultView.visibility = View.GONE
                    splitView.visibility = View.GONE
                }

                // Split mode has no single left or right bound to show, so the number views and
                // the total label are hidden; hiding them also makes the label updaters skip them.
                if (mode == TrimType.SPLIT) {
                    splitCountBtn.visibility = View.VISIBLE
                    leftNumberView.visibility = View.INVISIBLE
                    rightNumberView.visibility = View.INVISIBLE
                    tvTotalDuration.visibility = View.GONE
                } else {
                    splitCountBtn.visibility = View.GONE
                    leftNumberView.visibility = View.VISIBLE
                    rightNumberView.visibility = View.VISIBLE
                    tvTotalDuration.visibility = View.VISIBLE
                }

                // The seek bar switches mode before the labels are refreshed, so updateTimeLabels
                // reads times and visibility for the new mode.
                rangeSeekBar.setTrimType(mode)
                updateTimeLabels()
                val trimTypeListener = trimTypeChangeListener
                if (trimTypeListener != null) {
                    trimTypeListener.invoke(mode)
                }
            }

            override fun onTabUnselected(tab: TabLayout.Tab) {
            }

            override fun onTabReselected(tab: TabLayout.Tab) {
            }
        })

        // Every button handler receives the clicked view but ignores it.
        splitPointBtn.setOnClickListener { onSplitMarkClick(it) }
        zoomInBtn.setOnClickListener { onZoomInClick(it) }
        restoreAreaBtn.setOnClickListener { onResetAreaClick(it) }
        restoreSplitsBtn.setOnClickListener { onResetSplitsClick(it) }
        splitCountBtn.setOnClickListener { onSplitCountClick(it) }

        leftNumberView.setOnNumberClickListener(object : NumberClickListener {
            override fun onIncrement() {
                stepLeftNumberUp()
            }

            override fun onDecrement() {
                stepLeftNumberDown()
            }
        })

        rightNumberView.setOnNumberClickListener(object : NumberClickListener {
            override fun onIncrement() {
                stepRightNumberUp()
            }

            override fun onDecrement() {
                stepRightNumberDown()
            }
        })
    }

    /**
     * Each step method nudges one bound by the seek bar's own step, seeks the player to the new
     * bound, moves the playhead onto it and refreshes that bound's label; all do nothing until the
     * player is prepared.
     */
    fun stepLeftNumberUp() {
        if (mediaPlayer != null && prepared) {
            pauseIfReady()
            rangeSeekBar.stepLeftUp()
            seekTo(rangeSeekBar.leftTime.toInt())
            setSeekBarProgress(rangeSeekBar.leftProgress)
            updateLeftTimeLabel()
        }
    }

    fun stepLeftNumberDown() {
        if (mediaPlayer != null && prepared) {
            pauseIfReady()
            rangeSeekBar.stepLeftDown()
            seekTo(rangeSeekBar.leftTime.toInt())
            setSeekBarProgress(rangeSeekBar.leftProgress)
            updateLeftTimeLabel()
        }
    }

    fun stepRightNumberUp() {
        if (mediaPlayer != null && prepared) {
            pauseIfReady()
            rangeSeekBar.stepRightUp()
            seekTo(rangeSeekBar.rightTime.toInt())
            setSeekBarProgress(rangeSeekBar.rightProgress)
            updateRightTimeLabel()
        }
    }

    fun stepRightNumberDown() {
        if (mediaPlayer != null && prepared) {
            pauseIfReady()
            rangeSeekBar.stepRightDown()
            seekTo(rangeSeekBar.rightTime.toInt())
            setSeekBarProgress(rangeSeekBar.rightProgress)
            updateRightTimeLabel()
        }
    }

    /**
     * 设置裁剪区域
     */
    fun setCropRect(crop: RectF) {
        videoView.cropRect = crop
    }

    /** 拖动播放进度：播放中则暂停，否则标记 seeking，然后定位到 playTime */
    fun onSeekProgress(progress: Float) {
        // The bar is redrawn even when there is no prepared player to seek.
        rangeSeekBar.refresh()
        if (mediaPlayer != null && prepared) {
            // A playing player is paused and the play icon comes back; a paused one is only
            // flagged as seeking.
            if (mediaPlayer!!.isPlaying) {
                pausePlayback()
            } else {
                seeking = true
            }
            // No seek-complete listener is attached here, so the seek only moves the frame and
            // does not resume playback unless one is already set.
            seekTo(rangeSeekBar.getPlayTime().toInt())
        }
    }

    /** 开始播放：同步进度条并启动进度轮询线程 */
    fun startPlayback() {
        // Removes the one-shot seek-complete listener, so a later seek cannot restart playback by
        // itself. Needs a non-null player.
        detachSeekListener()
        mediaPlayer!!.start()
        setPlayIcon(false)
        // The playhead is moved only when the player's position maps to a different progress,
        // avoiding a redundant redraw.
        val progress = rangeSeekBar.progressFromPosition(mediaPlayer!!.currentPosition)
        if (progress != rangeSeekBar.getPlayProgress()) {
            setSeekBarProgress(progress)
        }
        // Under the lock at most one polling thread exists; a second start while one is running
        // reuses it.
        synchronized(progressLock) {
            if (progressRunnable == null) {
                progressRunnable = Thread(progressTask)
                progressRunnable!!.start()
            }
        }
        AppLogger.debug("play: " + System.currentTimeMillis())
    }

    /** 轮询：播放期间每 50ms 在主线程同步一次进度，停止播放后退出 */
    private fun runProgressRunnable() {
        // Each pass asks, under progressLock, whether the player exists and is playing; isPlaying
        // can throw once the player is stopped or released, which is read as not playing and ends
        // the loop.
        while (true) {
            val shouldPoll = synchronized(progressLock) {
                try {
                    mediaPlayer != null && mediaPlayer!!.isPlaying
                } catch (e: Exception) {
                    false
                }
            }
            if (!shouldPoll) {
                break
            }
            // Seek-bar updates must happen on the UI thread, so each pass only posts the sync and
            // then sleeps.
            activity.runOnUiThread(this::syncProgressFromMediaPlayer)
            try {
                Thread.sleep(POLL_INTERVAL_MS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // Clearing the reference under the lock lets the next startPlayback create a fresh thread.
        synchronized(progressLock) {
            progressRunnable = null
        }
    }

    /** 根据当前播放位置更新进度条，并处理跳过中间段与播放到结尾 */
    private fun syncProgressFromMediaPlayer() {
        if (mediaPlayer == null || !mediaPlayer!!.isPlaying()) {
            return
        }
        // The progress is the position relative to the seek bar's trim window: with trim start
        // 1000, trim duration 4000 and position 3000, (3000 - 1000) / 4000 = 0.5.
        val trimType = rangeSeekBar.getTrimType()
        val positionMs = mediaPlayer!!.currentPosition
        val newProgress = (positionMs - rangeSeekBar.getTrimStartTime()) * 1.0f /
                rangeSeekBar.getTrimDuration()
        val leftPos = rangeSeekBar.getLeftTime().toInt()
        val rightPos = rangeSeekBar.getRightTime().toInt()
        val playPos = rangeSeekBar.getPlayTime().toInt()
        // In CUT_MIDDLE the kept parts are the sides, so once the updated play time lands strictly
        // between the bounds the player pauses and jumps to the right bound; for example left
        // 2000, right 8000, play 2050 seeks to 8000 and resumes there.
        if (trimType == TrimType.CUT_MIDDLE) {
            updatePlayProgress(newProgress)
            if (playPos > leftPos && playPos < rightPos) {
                mediaPlayer!!.pause()
                seekRightAndPlay(rightPos)
                return
            }
            // Reaching the end of the video in this mode stops and rewinds to the start.
            if (playPos >= durationMs) {
                try {
                    pausePlayback()
                    rewindToLeft()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else if (trimType == TrimType.DEFAULT) {
            updatePlayProgress(newProgress)
            // In DEFAULT playback stops at the right bound: with right 8000, a position of 8010
            // pauses and returns to the left bound.
            if (positionMs >= rightPos) {
                try {
                    pausePlayback()
                    rewindToLeft()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
        } else {
            updatePlayProgress(newProgress)
        }
    }

    /** 仅在进度变化时更新进度条 */
    @UiThread
    fun updatePlayProgress(progress: Float) {
        // Skips identical values, so the 50 ms poll neither logs nor redraws while the progress
        // stays the same.
        if (progress == rangeSeekBar.getPlayProgress()) {
            return
        }
        AppLogger.debug("playProgress: $progress")
        setSeekBarProgress(progress)
    }

    /**
     * Play/pause toggle; resuming goes through syncPlaybackState, which may seek first and start
     * only when the seek completes.
     */
    override fun onPlayPause() {
        if (mediaPlayer != null && prepared) {
            if (mediaPlayer!!.isPlaying()) {
                pausePlayback()
            } else {
                syncPlaybackState()
            }
        }
    }

    /** 开始播放前检查播放位置：需要时先 seek，seek 完成后再播放 */
    private fun syncPlaybackState() {
        if (mediaPlayer == null) {
            return
        }
        val leftTime = rangeSeekBar.getLeftTime()
        val rightTime = rangeSeekBar.getRightTime()
        val playTime = rangeSeekBar.getPlayTime()
        val videoPlayerPlayTime = mediaPlayer!!.currentPosition
        // Chooses a seek target before resuming: DEFAULT goes back to the left bound when the
        // playhead is outside the kept range, CUT_MIDDLE goes to 0 when the playhead sits inside
        // the removed range, SPLIT never forces one; -1 means no forced seek.
        var seekPosition = when (rangeSeekBar.mTrimType) {
            TrimType.DEFAULT -> if (playTime > rightTime || playTime < leftTime) {
                leftTime.toInt()
            } else {
                -1
            }

            TrimType.CUT_MIDDLE -> if (leftTime <= playTime && playTime <= rightTime) {
                0
            } else {
                -1
            }

            TrimType.SPLIT -> -1
        }
        // When no seek is forced but the player has drifted more than one second from the
        // playhead, the player is resynced: playhead 5000 with the player at 3500 differs by 1500
        // and seeks to 5000.
        if (seekPosition == -1 && abs(videoPlayerPlayTime - playTime) > 1000.0f) {
            seekPosition = playTime.toInt()
        }
        // The listener is attached before seeking so the completion callback, which calls
        // startPlayback, is not missed.
        seeking = seekPosition != -1
        if (seeking) {
            attachSeekListener()
            seekTo(seekPosition)
            // The flag is cleared right after the seek is issued; playback resumes from the
            // listener, not from here.
            seeking = false
            return
        }
        detachSeekListener()
        startPlayback()
    }

    /** 暂停播放并显示播放图标 */
    private fun pausePlayback() {
        mediaPlayer!!.pause()
        setPlayIcon(true)
    }

    /**
     * While playing, the button image is cleared instead of showing a pause icon.
     */
    private fun setPlayIcon(show: Boolean) {
        if (show) {
            playButton.setImageResource(R.drawable.video_play)
            return
        }
        playButton.setImageBitmap(null)
    }

    /**
     * The completion callback is moved to the UI thread because rewindToLeft touches views.
     */
    private fun onPlayCompletion(mp: MediaPlayer) {
        activity.runOnUiThread(this::rewindToLeft)
    }

    /** 回到起点：显示播放图标，进度条和播放器定位到左边界（非保留中间模式为开头） */
    private fun rewindToLeft() {
        // Only DEFAULT returns to the left bound; the other modes return to progress 0.
        val progress = if (rangeSeekBar.getTrimType() === TrimType.DEFAULT)
            rangeSeekBar.getLeftProgress()
        else
            0f
        setPlayIcon(true)
        setSeekBarProgress(progress)
        // The target is converted from progress by the seek bar and clamped to [0, durationMs]
        // before the clamp inside seekTo.
        seekTo(
            rangeSeekBar.positionFromProgress(progress).toInt().coerceIn(
                0,
                durationMs.toInt()
            )
        )
    }

    /**
     * Setup order matters: listeners first, then loadVideoInfo so durationMs is known, then the
     * player is created and prepared, then the labels are filled.
     */
    override fun init() {
        playButton.setOnClickListener { v: View ->
            onPlayPause(v)
        }
        rangeSeekBar.setOnTypeDefaultSeekChangeListener(defaultSeekChangeListener)
        rangeSeekBar.setOnTypeSplitSeekChangeListener(splitSeekChangeListener)
        // The seek bar gets the same URI as the player.
        rangeSeekBar.setVideoSource(activity, this.videoUri)

        videoView.textureView.setSurfaceTextureListener(object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(
                surface: SurfaceTexture,
                width: Int,
                height: Int
            ) {
                // Without a player or an available texture nothing is attached; the surface is
                // wrapped in a new Surface each time it becomes available.
                if (!videoView.textureView.isAvailable || mediaPlayer == null) {
                    return
                }
                try {
                    val surface2 = videoView.textureView.surfaceTexture
                    val surface = Surface(surface2)
                    mediaPlayer!!.setSurface(surface)
                    // Once prepared, the player seeks to the left bound so a frame appears in the
                    // new surface.
                    if (prepared) {
                        seekTo(rangeSeekBar.leftTime.toInt())
                    }
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            override fun onSurfaceTextureSizeChanged(
                surface: SurfaceTexture,
                i: Int,
                i1: Int
            ) {

            }

            // Returning true lets the TextureView release the SurfaceTexture itself after the
            // player is detached.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                if (mediaPlayer != null) {
                    mediaPlayer!!.setDisplay(null)
                }
                return true
            }

            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {

            }

        })
        // The player itself is created after the surface listener is registered.
        loadVideoInfo()
        initMediaPlayer()
        updateTimeLabels()
    }

    /** 初始化 MediaPlayer：设置完成与准备监听并异步 prepare */
    private fun initMediaPlayer() {
        // prepareAsync returns at once; prepared stays false until onPlayerPrepared runs, and
        // every guarded action waits for it.
        mediaPlayer = MediaPlayer()
        mediaPlayer!!.setOnCompletionListener { mp -> onPlayCompletion(mp) }
        mediaPlayer!!.setOnPreparedListener { mp -> onPlayerPrepared(mp) }
        try {
            mediaPlayer!!.setDataSource(activity, videoUri)
            // Failures while setting the source or preparing are only printed, leaving prepared
            // false so guarded actions never run.
            mediaPlayer!!.prepareAsync()
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /** MediaPlayer prepared 回调，seek 到 leftTime */
    private fun onPlayerPrepared(mp: MediaPlayer) {
        // The flag is set before the first seek; the seek shows the left-bound frame but does not
        // start playback, since no seek-complete listener is attached yet.
        prepared = true
        seekTo(rangeSeekBar.getLeftTime().toInt())
        AppLogger.debug("mediaPlayer onPrepared")
    }

    /** seek 完成后开始播放 */
    private fun onSeekComplete() {
        startPlayback()
    }

    /** 附加 seek 完成监听，seek 完成后开始播放 */
    fun attachSeekListener() {
        if (mediaPlayer != null) {
            AppLogger.debug("attachVideoSeekListener")
            mediaPlayer!!.setOnSeekCompleteListener(seekCompleteListener)
        }
    }

    /** 延迟 50ms 后定位到 positionMs，seek 完成后开始播放 */
    fun seekRightAndPlay(positionMs: Int) {
        AppLogger.debug("seekRightSideAndPlay: $positionMs")
        handler.postDelayed({ attachAndSeek(positionMs) }, 50)
    }

    /**
     * Attaches first and seeks second, so the completion of this seek starts playback.
     */
    private fun attachAndSeek(positionMs: Int) {
        attachSeekListener()
        seekTo(positionMs)
    }

    /** 统一 seek：位置限制在 [0, durationMs]，Android O+ 用 SEEK_CLOSEST 精准定位 */
    private fun seekTo(position: Int) {
        // Clamps the target to [0, durationMs]: -200 becomes 0, and 65000 becomes 60000 for a
        // 60000 ms video.
        var position = position
        if (mediaPlayer != null) {
            if (position < 0) {
                position = 0
            }
            if (position > durationMs) {
                position = durationMs.toInt()
            }
            try {
                // From API 26 the seek asks for the closest frame; older versions use the
                // single-argument overload. Seek errors are printed and ignored.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    mediaPlayer!!.seekTo(position.toLong(), MediaPlayer.SEEK_CLOSEST)
                } else {
                    mediaPlayer!!.seekTo(position)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    private fun setSeekBarProgress(progress: Float) {
        rangeSeekBar.setPlayProgress(progress, true)
    }

    /**
     * Both move helpers only move the playhead onto a bound and flag seeking; they do not seek the
     * player.
     */
    fun moveToRightProgress() {
        seeking = true
        setSeekBarProgress(rangeSeekBar.getRightProgress())
    }

    fun moveToLeftProgress() {
        seeking = true
        setSeekBarProgress(rangeSeekBar.getLeftProgress())
    }

    /** 将右边界设为当前播放位置，仅保留中间模式可用 */
    fun setRightToPlayProgress() {
        val trimType = rangeSeekBar.getTrimType()
        if (trimType != TrimType.DEFAULT) {
            AppLogger.instance.debugTagged(
                LOG_TAG,
                "\u4ec5\u5728\u4fdd\u7559\u4e2d\u95f4\u6a21\u5f0f\u4e0b\u53ef\u7528\uff0c\u5f53\u524d\u6a21\u5f0f: " + trimType
            )
            return
        }
        // The right bound only moves when the playhead is past the left bound, so the range never
        // inverts.
        val playProgress = rangeSeekBar.getPlayProgress()
        if (playProgress > rangeSeekBar.getLeftProgress()) {
            rangeSeekBar.setRightProgress(playProgress)
        }
    }

    /** 将左边界设为当前播放位置，仅保留中间模式可用 */
    fun setLeftToPlayProgress() {
        val trimType = rangeSeekBar.getTrimType()
        if (trimType != TrimType.DEFAULT) {
            AppLogger.instance.debugTagged(
                LOG_TAG,
                "\u4ec5\u5728\u4fdd\u7559\u4e2d\u95f4\u6a21\u5f0f\u4e0b\u53ef\u7528\uff0c\u5f53\u524d\u6a21\u5f0f: " + trimType
            )
            return
        }
        val playProgress = rangeSeekBar.getPlayProgress()
        if (playProgress < rangeSeekBar.getRightProgress()) {
            rangeSeekBar.setLeftProgress(playProgress)
        }
        updateLeftTimeLabel()
        updateTimeLabels()
    }

    /**
     * Bounds are clamped to [0, durationMs]; split locations are passed as the seek bar returns
     * them.
     */
    fun getTrimVideoParams(outputFilename: String): TrimVideoParams {
        return TrimVideoParams(
            durationMs,
            rangeSeekBar.mTrimType.value,
            rangeSeekBar.getLeftTime().toLong().coerceIn(0L, durationMs),
            rangeSeekBar.getRightTime().toLong().coerceIn(0L, durationMs),
            rangeSeekBar.getSplitLocations(),
            outputFilename
        )
    }

    fun createZeroRange(): LongArray {
        return longArrayOf(0L, 0L)
    }

    /**
     * When the factory returns null, videoInfo stays null, durationMs stays 0 and no layout
     * listener is added.
     */
    private fun loadVideoInfo() {
        val mediaInfo =
            MediaPlayerControllerFactory.create(this.activity, this.videoUri)
        videoInfo = mediaInfo
        if (mediaInfo == null) {
            return
        }
        durationMs = videoInfo!!.duration
        // Runs once after the container's first layout pass, removing itself before reading the
        // video size so later layouts do not repeat it.
        videoContainer.viewTreeObserver.addOnGlobalLayoutListener(object : ViewTreeObserver.OnGlobalLayoutListener {
            override fun onGlobalLayout() {
                videoContainer.viewTreeObserver.removeOnGlobalLayoutListener(this)
                val width = videoContainer.width
                val height = videoContainer.height
                val info :MediaPlayerController = videoInfo!!
                val videoSize = info.videoSize()
                videoView.setVideoSize(videoSize[0], videoSize[1])
            }
        })
    }

    /**
     * Requires an existing player; unlike pauseIfReady it checks neither null nor prepared.
     */
    fun pauseIfPlayingSafe() {
        if (mediaPlayer!!.isPlaying()) {
            pausePlayback()
        }
    }

    /**
     * Each label updater writes only when its view is visible and always refreshes the
     * total-duration label too.
     */
    fun updateLeftTimeLabel() {
        if (leftNumberView.visibility == View.VISIBLE) {
            leftNumberView.setText(formatTimeLabel(rangeSeekBar.getLeftTime().toLong()))
        }
        updateTotalDurationLabel()
    }

    fun updateRightTimeLabel() {
        if (rightNumberView.visibility == View.VISIBLE) {
            rightNumberView.setText(formatTimeLabel(rangeSeekBar.getRightTime().toLong()))
        }
        updateTotalDurationLabel()
    }

    private fun updateTimeLabels() {
        updateLeftTimeLabel()
        updateRightTimeLabel()
    }

    /**
     * 更新时长
     */
    fun updateTotalDurationLabel() {
        // DEFAULT shows the kept middle, right minus left: 8000 - 2000 = 6000. CUT_MIDDLE shows
        // the kept sides, left plus (duration - right): 2000 + (10000 - 8000) = 4000. Other modes
        // blank the label.
        if (tvTotalDuration.visibility == View.VISIBLE) {
            when (rangeSeekBar.getTrimType()) {
                TrimType.DEFAULT -> tvTotalDuration.text = formatDurationLabel(
                    (rangeSeekBar.getRightTime() - rangeSeekBar.getLeftTime()).toLong()
                )

                TrimType.CUT_MIDDLE -> tvTotalDuration.text = formatDurationLabel(
                    (rangeSeekBar.getLeftTime() + (durationMs - rangeSeekBar.getRightTime())).toLong()
                )

                else -> tvTotalDuration.text = ""
            }
        }
    }

    fun formatTimeLabel(delta: Long): CharSequence {
        val text = VideoTimeUtils.formatTime(delta)!!
        return styleLastCharSmall(text)
    }

    fun formatDurationLabel(duration: Long): CharSequence {
        // The trailing "s" is appended after formatting, and the span shrinks only the character
        // just before it.
        val text = String.format("%s", VideoTimeUtils.formatSeconds(duration)) + "s"
        val string = SpannableString(text)
        val endIndex = text.length
        val sizeSpan = RelativeSizeSpan(0.85f)
        string.setSpan(sizeSpan, endIndex - 2, endIndex - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return string
    }

    private fun styleLastCharSmall(text: String): SpannableString {
        val string = SpannableString(text)
        val endIndex = text.length
        val sizeSpan = RelativeSizeSpan(0.85f)
        // Shrinks only the last character of the formatted time to 85%.
        string.setSpan(sizeSpan, endIndex - 1, string.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        return string
    }

    private fun onSplitMarkClick(buttonView: View) {
        // Marking a split point is ignored outside SPLIT mode; afterwards the count button shows
        // the new number of splits.
        if (rangeSeekBar.getTrimType() === TrimType.SPLIT) {
            rangeSeekBar.setCurrentPlayAsSplitPoint()
            updateSplitCount()
        }
    }

    private fun onZoomInClick(buttonView: View) {
        rangeSeekBar.zoomInSelection()
    }

    private fun onResetAreaClick(buttonView: View) {
        MaterialAlertDialogBuilder(activity).setTitle(R.string.cl_restore)
            .setMessage(R.string.msg_restore_selection_range).setPositiveButton(
                R.string.cl_restore,
                DialogInterface.OnClickListener { dialog, which -> rangeSeekBar.resetSelection() }).setNegativeButton(
                R.string.cl_cancel, null
            ).show()
    }

    private fun onResetSplitsClick(buttonView: View) {
        // The confirm dialog only appears when there are split points to clear.
        if (rangeSeekBar.getSplitLocations().size > 0) {
            MaterialAlertDialogBuilder(activity).setTitle(R.string.cl_clear)
                .setMessage(R.string.msg_clear_all_split_points).setPositiveButton(
                    R.string.cl_clear,
                    DialogInterface.OnClickListener { dialog, which ->
                        if (rangeSeekBar.clearSplits()) {
                            // Redraw and count refresh happen only when clearSplits reports a
                            // change.
                            rangeSeekBar.invalidate()
                            updateSplitCount()
                        }
                    }).setNegativeButton(R.string.cl_cancel, null).show()
        }
    }

    fun updateSplitCount() {
        splitCountBtn.text = rangeSeekBar.getSplitLocations().size.toString()
    }

    private fun onSplitCountClick(buttonView: View) {
        val splitPositions = rangeSeekBar.getSplitLocations()
        if (splitPositions.size > 0) {
            // Opens SplitsDialog only when there are splits and hands it invalidateSplitsView as
            // its callback.
            SplitsDialog(activity, splitPositions, { this.invalidateSplitsView() }).show()
        }
    }

    private fun invalidateSplitsView() {
        rangeSeekBar.invalidate()
        updateSplitCount()
    }

    /** 播放按钮点击：切换播放/暂停 */
    private fun onPlayPause(playBtn: View) {
        onPlayPause()
    }

    fun onReserved() {}

    /** 已准备且正在播放时暂停 */
    fun pauseIfReady() {
        // Unlike pause and pauseIfPlayingSafe, this is a no-op before prepare or after release.
        if (mediaPlayer != null && prepared && mediaPlayer!!.isPlaying) {
            pausePlayback()
        }
    }

    /** 释放 MediaPlayer */
    override fun release() {
        // After release the field is null, so the polling thread's next check fails and the thread
        // exits.
        if (mediaPlayer != null) {
            try {
                if (mediaPlayer!!.isPlaying) {
                    mediaPlayer!!.stop()
                }
                mediaPlayer!!.release()
                mediaPlayer = null
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
        // The seek bar is cleared even when there was no player to release.
        rangeSeekBar.clear()
    }

    class FloatPair(val first: Float, val second: Float)

    /**
     * Requires an existing player, like pauseIfPlayingSafe.
     */
    fun pause() {
        if (mediaPlayer!!.isPlaying) {
            pausePlayback()
        }
    }

    /**
     * Removing the listener makes later seeks only move the frame instead of restarting playback.
     */
    fun detachSeekListener() {
        if (mediaPlayer != null) {
            AppLogger.debug("detachVideoSeekListener")
            mediaPlayer!!.setOnSeekCompleteListener(null)
        }
    }
}
