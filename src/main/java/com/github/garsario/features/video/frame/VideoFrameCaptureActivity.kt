/*
 * Plays a video from a content Uri on a TextureView and lets the user scrub or step through it. It
 * grabs the displayed picture into a newest-first list of bitmaps and writes them all as JPEG
 * images through the MediaStore. When the surface texture becomes available, a MediaPlayer is
 * created and prepared asynchronously. Its prepared callback fills in duration and size, which
 * every seek and progress fraction relies on. The frames list is shared with FrameAdapter, so each
 * insert or removal is paired with a notify call and updateSaveCount. While playing, a 100 ms
 * polling coroutine keeps the SeekBar, time label and thumbnail strip in step.
 */
package com.github.garsario.features.video.frame

import android.app.Activity
import android.content.Intent
import android.graphics.SurfaceTexture
import android.media.MediaPlayer
import android.net.Uri
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.GridLayoutManager
import app.core.EdgeToEdgeHelper
import app.media2.BitmapWriter
import app.media2.MediaStoreWriter
import app.media2.MediaValuesBuilder
import app.ui.binding.ActivityVideoFrameCaptureBinding
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.common.widget.VideoThumbnailView
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import tracking.EventTracker
import java.io.ByteArrayOutputStream

/**
 * 视频抽帧 Activity --- 支持播放、拖放和逐帧预览
 * RecyclerView Grid 仅显示截取帧缩略图
 */
class VideoFrameCaptureActivity : BaseKitVBActivity<ActivityVideoFrameCaptureBinding>() {

    companion object {
        private const val EXTRA_VIDEO_URI = "uri"
        /**
         * Number of grid columns in the captured-frame list.
         */
        const val SPAN_COUNT = 5

        /**
         * 启动视频抽帧 Activity
         */
        fun start(activity: Activity, videoUri: Uri) {
            val intent = Intent(activity, VideoFrameCaptureActivity::class.java).apply {
                putExtra(EXTRA_VIDEO_URI, videoUri)
            }
            activity.startActivity(intent)
        }
    }

    private lateinit var videoUri: Uri
    private var mediaPlayer: MediaPlayer? = null
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Stays 0 until the player is prepared; it is both the seek clamp and the divisor for progress
     * fractions.
     */
    private var duration = 0
    /**
     * Drives the polling loop in startProgressUpdate; clearing it stops the loop at its next
     * check.
     */
    private var isPlaying = false
    /**
     * True while the user drags the SeekBar, so polling does not move the thumb under their
     * finger.
     */
    private var isSeeking = false

    // 截取缓冲区（最新帧在前）
    private lateinit var frameAdapter: FrameAdapter
    private val frames = mutableListOf<CapturedFrame>()

    private var progressJob: Job? = null
    /**
     * Main dispatcher so the polling coroutine can touch views directly.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())

    override fun createBinding(): ActivityVideoFrameCaptureBinding {
        return ActivityVideoFrameCaptureBinding.inflate(layoutInflater)
    }

    override fun initialize() {
        EdgeToEdgeHelper.setupBottomInsets(binding.root)

        // A missing Uri ends the activity before any listener is set, so no player is ever
        // created.
        videoUri = intent.getParcelableExtra(EXTRA_VIDEO_URI) ?: run {
            Toast.makeText(this, R.string.msg_file_parse_failed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        binding.titleBar.setOnBackClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.titleBar.setOnActionClickListener { saveFrames() }

        setupTextureView()
        setupProgressListener()
        setupControls()
        setupFrameList()
        updateSaveCount()
    }

    /**
     * 截取当前帧
     */
    fun captureFrame() {
        val player = mediaPlayer ?: return
        val positionMs = player.currentPosition
        // TextureView.bitmap copies the current picture at the view's size, not the video's, and
        // is null while no surface is available.
        val bitmap = binding.videoView.bitmap ?: return

        // Inserting at index 0 keeps newest first; the notify index must match the list index.
        frames.add(0, CapturedFrame(bitmap, positionMs.toLong()))
        frameAdapter.notifyItemInserted(0)
        updateSaveCount()
    }

    /**
     * 保存截取的帧
     */
    fun saveFrames() {
        if (frames.isEmpty()) {
            Toast.makeText(this, R.string.no_frames_to_save, Toast.LENGTH_SHORT).show()
            return
        }
        // Each frame is written as a JPEG through the MediaStore; the captured bitmaps stay
        // usable, since BitmapWriter.release is not called.
        val saved = frames.count { frame ->
            val bytes = ByteArrayOutputStream().also { BitmapWriter(frame.bitmap, "image/jpeg").writeTo(it) }.toByteArray()
            // The name joins the save time and the frame's position, e.g. a frame at 12345 ms
            // gives frame_<millis>_12345.jpg.
            val values = MediaValuesBuilder.create(EventTracker.getFrameOutputDir(), "frame_${System.currentTimeMillis()}_${frame.timestamp}.jpg", "image/jpeg")
                .setDimensions(frame.bitmap.width, frame.bitmap.height, 0).build()
            // Only inserts returning non-null are counted, so with 5 frames and one failed insert
            // the toast reports 4.
            MediaStoreWriter.insertImage(contentResolver, values, bytes) != null
        }
        Toast.makeText(this, getString(R.string.frames_saved, saved), Toast.LENGTH_SHORT).show()
    }

    /**
     * 按帧步长移动视频位置（用于上一帧/下一帧按钮）
     */
    fun seekByFrames(frameDelta: Int) {
        val player = mediaPlayer ?: return
        // Each step moves 33 ms whatever the real frame rate. From 1000 ms, -1 gives 967; from 10
        // ms, -1 gives -23, which is clamped to 0.
        val oneFrameMs = 33 // ~30fps
        val currentPos = player.currentPosition
        val newPos = (currentPos + frameDelta * oneFrameMs).coerceIn(0, duration)
        player.seekTo(newPos)
        // Setting progress from code reaches the SeekBar listener with fromUser false, which skips
        // the label and strip, so they are updated here.
        binding.seekBar.progress = newPos
        binding.tvCurrentTime.text = formatTime(newPos)
        binding.thumbnailView.setProgress(newPos.toFloat() / duration)
    }

    /**
     * 初始化 RecyclerView Grid
     */
    fun setupFrameList() {
        frameAdapter = FrameAdapter(frames) { position ->
            showDeleteDialog(position)
        }
        binding.rvCapturedFrames.apply {
            layoutManager = GridLayoutManager(this@VideoFrameCaptureActivity, SPAN_COUNT)
            adapter = frameAdapter
        }
    }

    fun setupControls() {
        binding.ivPlayCenter.setOnClickListener { togglePlayback() }
        binding.ivPlayPause.setOnClickListener { togglePlayback() }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // Only labels follow the drag; the player seeks once, on release, instead of on
                // every step.
                if (fromUser) {
                    binding.tvCurrentTime.text = formatTime(progress)
                    binding.thumbnailView.setProgress(progress.toFloat() / duration)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                // Seeking on release; the polling loop resumes writing the thumb now that
                // isSeeking is false.
                mediaPlayer?.seekTo(seekBar?.progress ?: 0)
            }
        })

        binding.btnPrevFrame.setOnClickListener { seekByFrames(-1) }
        binding.btnNextFrame.setOnClickListener { seekByFrames(1) }
        binding.btnCaptureFrame.setOnClickListener { captureFrame() }
    }

    private fun setupTextureView() {
        binding.videoView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                // Playback setup waits for the surface, since the player needs it to render into.
                startPlayback(surface)
            }
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean {
                releasePlayer()
                // Returning true lets the TextureView release the SurfaceTexture itself.
                return true
            }
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
    }

    private fun startPlayback(surface: SurfaceTexture) {
        // Held as locals so objects built before an exception can be released in the catch.
        var player: MediaPlayer? = null
        var videoSurface: Surface? = null
        try {
            player = MediaPlayer()
            player.setDataSource(this, videoUri)
            videoSurface = Surface(surface)
            player.setSurface(videoSurface)
            player.isLooping = false
            player.setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
            // Duration, size and SeekBar max are known only from here on, and the controls are
            // shown only now.
            player.setOnPreparedListener { mp ->
                videoWidth = mp.videoWidth
                videoHeight = mp.videoHeight
                duration = mp.duration
                binding.videoView.setVideoSize(videoWidth, videoHeight)
                binding.tvTotalTime.text = formatTime(duration)
                binding.seekBar.max = duration
                binding.playbackControls.visibility = View.VISIBLE
                binding.thumbnailView.setVideo(this@VideoFrameCaptureActivity, videoUri, duration.toLong())
            }
            player.setOnCompletionListener {
                isPlaying = false
                binding.ivPlayPause.setImageResource(R.drawable.ic_play)
                binding.ivPlayCenter.visibility = View.VISIBLE
            }
            player.prepareAsync()
            mediaPlayer = player
        } catch (_: Exception) {
            player?.release()
            videoSurface?.release()
            Toast.makeText(this, R.string.msg_file_parse_failed, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun releasePlayer() {
        mediaPlayer?.apply {
            stop()
            release()
        }
        // Nulling the field makes every later mediaPlayer guard return early.
        mediaPlayer = null
    }

    private fun togglePlayback() {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            isPlaying = false
            binding.ivPlayPause.setImageResource(R.drawable.ic_play)
            binding.ivPlayCenter.setImageResource(R.drawable.ic_play)
            binding.ivPlayCenter.visibility = View.VISIBLE
        } else {
            player.start()
            isPlaying = true
            binding.ivPlayPause.setImageResource(R.drawable.ic_pause)
            binding.ivPlayCenter.visibility = View.GONE
            // Polling starts only on play; pausing clears isPlaying, which ends the loop.
            startProgressUpdate()
        }
    }

    private fun startProgressUpdate() {
        // Cancelling first keeps at most one polling loop running.
        progressJob?.cancel()
        progressJob = scope.launch {
            // The loop ends within about 100 ms once completion, pause or onPause clears
            // isPlaying.
            while (isPlaying) {
                mediaPlayer?.let { player ->
                    if (player.isPlaying && !isSeeking) {
                        val pos = player.currentPosition
                        binding.seekBar.progress = pos
                        binding.tvCurrentTime.text = formatTime(pos)
                        binding.thumbnailView.setProgress(pos.toFloat() / duration)
                    }
                }
                delay(100)
            }
        }
    }

    fun setupProgressListener() {
        binding.thumbnailView.setOnProgressChangeListener(
            object : VideoThumbnailView.OnProgressChangeListener {
                override fun onProgressChanged(progress: Float) {
                    // The strip reports a fraction of the video; e.g. 0.25 of a 60000 ms video
                    // seeks to 15000 ms.
                    val positionMs = (progress * duration).toInt()
                    mediaPlayer?.seekTo(positionMs)
                    binding.seekBar.progress = positionMs
                    binding.tvCurrentTime.text = formatTime(positionMs)
                }
            }
        )
    }

    fun showDeleteDialog(position: Int) {
        AlertDialog.Builder(this)
            .setTitle(R.string.delete_frame_title)
            .setMessage(R.string.delete_frame_message)
            .setPositiveButton(R.string.cl_delete) { _, _ ->
                frames.removeAt(position)
                frameAdapter.notifyItemRemoved(position)
                updateSaveCount()
            }
            .setNegativeButton(android.R.string.cancel, null)
            .show()
    }

    fun updateSaveCount() {
        val count = frames.size
        binding.titleBar.setButtonText(getString(R.string.save_count, count))
    }

    private fun formatTime(ms: Int): String {
        // Minutes are not wrapped into hours: 75250 ms gives 01:15.250, and 3725000 ms gives
        // 62:05.000.
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        val milliseconds = ms % 1000
        return "%02d:%02d.%03d".format(minutes, seconds, milliseconds)
    }

    override fun onPause() {
        super.onPause()
        mediaPlayer?.pause()
        // Clearing the flag also stops the polling loop while the screen is in the background.
        isPlaying = false
        binding.ivPlayPause.setImageResource(R.drawable.ic_play)
        binding.ivPlayCenter.visibility = View.VISIBLE
    }

    override fun onDestroy() {
        super.onDestroy()
        // Polling is stopped before the player is released. The bitmaps are recycled after that,
        // once nothing will draw them again.
        progressJob?.cancel()
        releasePlayer()
        frames.forEach { it.bitmap.recycle() }
        frames.clear()
    }
}
