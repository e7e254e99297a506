/*
 * Plays one video from a content URI on a TextureView through a MediaPlayer, with play/pause,
 * 10-second skips, a percentage seek bar, speed choice, mute and an orientation toggle. initialize
 * reads the URI from the launching intent, setupTextureView waits for a surface, and startPlayback
 * then builds the player and prepares it asynchronously; the prepared callback starts playback and
 * a self-rescheduling progress loop. The loop, the seek bar listener and the button handlers share
 * the mediaPlayer, prepared and seeking fields. onPause pauses and stops the loop, and onDestroy
 * also releases the player.
 */
package com.github.garsario.features.video.preview

import app.speed.SpeedAdapter
import android.content.Context
import android.content.Intent
import android.content.pm.ActivityInfo
import android.graphics.SurfaceTexture
import android.media.AudioAttributes
import android.media.MediaPlayer
import android.media.PlaybackParams
import android.net.Uri
import android.provider.OpenableColumns
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.google.android.material.bottomsheet.BottomSheetDialog
import app.ui.binding.VideoPlayerBinding
import app.core.EdgeToEdgeHelper
import androidx.core.math.MathUtils

class VideoPlayerActivity : BaseKitVBActivity<VideoPlayerBinding>() {
    companion object Launcher {
        const val EXTRA_VIDEO_URI = "extra_video_uri"
        const val EXTRA_VIDEO_TITLE = "extra_video_title"

        /**
         * The URI travels as a Parcelable extra; a null title makes initialize fall back to the
         * content resolver's display name.
         */
        fun start(context: Context, uri: Uri, videoTitle: String? = null) {
            val intent = Intent(context, VideoPlayerActivity::class.java)
            intent.putExtra(EXTRA_VIDEO_URI, uri)
            intent.putExtra(EXTRA_VIDEO_TITLE, videoTitle)
            context.startActivity(intent)
        }
    }

    private var mediaPlayer: MediaPlayer? = null

    private var prepared = false
    private var muted = false
    private var landscape = false
    private var seeking = false
    private var videoUri: Uri? = null
    private var videoWidth = 0
    private var videoHeight = 0
    private var controlsVisible = true
    /**
     * Index into the parallel arrays speedValues and speedLabels, which must stay the same length;
     * the default 2 selects 1.0x.
     */
    private var speedIndex = 2
    private val speedValues = floatArrayOf(0.5f, 0.75f, 1.0f, 1.25f, 1.5f, 2.0f)
    private val speedLabels = arrayOf("0.5x", "0.75x", "1.0x", "1.25x", "1.5x", "2.0x")

    /**
     * Splits milliseconds into fields and shows hours only when nonzero, e.g. 3725000 ms gives
     * 3725 s and "01:02:05", while 65000 ms gives "01:05".
     */
    private fun formatTime(ms: Long): String {
        val s = ms / 1000
        val sec = s % 60
        val min = s / 60 % 60
        val hr = s / 3600
        return if (hr > 0) String.format("%02d:%02d:%02d", hr, min, sec) else String.format("%02d:%02d", min, sec)
    }

    /**
     * The listener covers a surface created later, and the isAvailable check covers one that
     * already exists, so playback starts in either case.
     */
    private fun setupTextureView() {
        binding.textureView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: SurfaceTexture, width: Int, height: Int) {
                startPlayback(Surface(surface))
            }
            // Returning true lets the TextureView release the SurfaceTexture itself.
            override fun onSurfaceTextureDestroyed(surface: SurfaceTexture): Boolean = true
            override fun onSurfaceTextureSizeChanged(surface: SurfaceTexture, width: Int, height: Int) {}
            override fun onSurfaceTextureUpdated(surface: SurfaceTexture) {}
        }
        if (binding.textureView.isAvailable) {
            startPlayback(Surface(binding.textureView.surfaceTexture!!))
        }
    }

    /**
     * Requires videoUri to be set, which initialize does first. mediaPlayer is assigned only after
     * every setup call succeeds; if one throws, the new player is released and mediaPlayer keeps
     * its previous value.
     */
    fun startPlayback(surface: Surface) {
        val player = MediaPlayer()
        try {
            player.apply {
                setSurface(surface)
                setAudioAttributes(AudioAttributes.Builder().setContentType(AudioAttributes.CONTENT_TYPE_MOVIE)
                    .setUsage(AudioAttributes.USAGE_MEDIA).build())
                setDataSource(this@VideoPlayerActivity, videoUri!!)
                setOnPreparedListener { mp ->
                    prepared = true
                    this@VideoPlayerActivity.videoWidth = mp.videoWidth
                    this@VideoPlayerActivity.videoHeight = mp.videoHeight
                    binding.textureView.setVideoSize(videoWidth, videoHeight)
                    updateDurationText()
                    binding.ivPlayPause.setImageResource(R.drawable.round_pause_24)
                    start()
                    startProgressUpdates()
                }
                // Resets the icon and rewinds to the start in a paused state, so the next tap on
                // play begins from 0.
                setOnCompletionListener { binding.ivPlayPause.setImageResource(R.drawable.round_play_arrow_24); seekTo(0); pause() }
                // Returning false reports the error as unhandled, so MediaPlayer then calls the
                // completion listener above.
                setOnErrorListener { _, _, _ -> false }
                prepareAsync()
            }
            mediaPlayer = player
        } catch (e: Exception) {
            player.release()
            e.printStackTrace()
        }
    }

    fun setupListeners() {
        binding.ivBack.setOnClickListener { finish() }
        binding.textureView.setOnClickListener { toggleControls() }
        binding.rootView.setOnClickListener { toggleControls() }
        binding.ivOrientation.setOnClickListener { toggleOrientation() }
        binding.ivSound.setOnClickListener { toggleMute() }
        binding.tvSpeed.setOnClickListener { showSpeedDialog() }
        binding.ivPlayPause.setOnClickListener {
            val mp = mediaPlayer ?: return@setOnClickListener
            if (mp.isPlaying) {
                mp.pause()
                binding.ivPlayPause.setImageResource(R.drawable.round_play_arrow_24)
                stopProgressUpdates()
            } else {
                mp.start()
                binding.ivPlayPause.setImageResource(R.drawable.round_pause_24)
                startProgressUpdates()
            }
        }
        binding.ivRewind.setOnClickListener { seekBy(-10000) }
        binding.ivForward.setOnClickListener { seekBy(10000) }
        // Progress is treated as a 0–100 percentage of the duration. While dragging, only the time
        // label changes, e.g. progress 25 of a 200000 ms video shows "00:50". The real seek
        // happens once, on release, and the seeking flag keeps progressUpdater from overwriting
        // the thumb meanwhile. toLong keeps the product from overflowing Int.
        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
                if (fromUser) {
                    val duration = mediaPlayer?.duration ?: 0
                    if (duration > 0) {
                        binding.tvCurrentTime.text = formatTime(progress.toLong() * duration / 100)
                    }
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar) { seeking = true }
            override fun onStopTrackingTouch(seekBar: SeekBar) {
                seeking = false
                val duration = mediaPlayer?.duration ?: 0
                if (duration > 0) {
                    mediaPlayer?.seekTo((binding.seekBar.progress.toLong() * duration / 100).toInt())
                }
            }
        })
    }

    /**
     * Clamps the target to [0, duration], e.g. position 4000 with offset -10000 gives -6000,
     * clamped to 0.
     */
    fun seekBy(offset: Int) {
        val d = mediaPlayer ?: return
        val duration = d.duration
        if (duration > 0) d.seekTo(MathUtils.clamp(d.currentPosition + offset, 0, duration))
    }

    /**
     * Changing playbackParams can start a paused player, so the earlier state is restored
     * afterwards: started again if it was playing, or paused again if it is prepared but was not
     * playing.
     */
    fun setPlaybackSpeed(s: Float) {
        val p = mediaPlayer ?: return
        val wasPlaying = p.isPlaying
        p.playbackParams = PlaybackParams().setSpeed(s)
        if (wasPlaying) p.start() else if (prepared) p.pause()
    }

    /**
     * Schedules only the first run; progressUpdater reposts itself, so the loop ends only when
     * stopProgressUpdates removes it.
     */
    private fun startProgressUpdates() { binding.rootView.post(progressUpdater) }
    fun stopProgressUpdates() { binding.rootView.removeCallbacks(progressUpdater) }

    // Refreshes the seek bar and current time every 100 ms while not dragging.
    private val progressUpdater = object : Runnable {
        override fun run() {
            if (!seeking && prepared) {
                mediaPlayer?.let { d ->
                    val duration = d.duration
                    val current = d.currentPosition
                    if (duration > 0) {
                        // E.g. current 30000 ms of 120000 ms gives progress 25.
                        binding.seekBar.progress = (current * 100 / duration).toInt()
                        binding.tvCurrentTime.text = formatTime(current.toLong())
                    }
                }
            }
            // Reposts even when an update was skipped, so refreshing resumes on its own once
            // dragging ends or preparation finishes.
            binding.rootView.postDelayed(this, 100)
        }
    }

    fun showSpeedDialog() {
        val dialog = BottomSheetDialog(this)
        val view = layoutInflater.inflate(R.layout.dialog_speed_selection, null)
        dialog.setContentView(view)
        val rv = view.findViewById<RecyclerView>(R.id.recyclerView)
        rv.layoutManager = GridLayoutManager(this, 3)
        // The adapter gets the labels and the current index. A pick updates the index, applies the
        // matching speed, updates the button label and closes the sheet.
        rv.adapter = SpeedAdapter(speedLabels, speedIndex) { position ->
            speedIndex = position; setPlaybackSpeed(speedValues[speedIndex])
            binding.tvSpeed.text = speedLabels[speedIndex]; dialog.dismiss()
        }
        dialog.show()
    }

    /**
     * The URI must be stored before setupTextureView, because startPlayback may run at once and
     * dereferences it. Without a URI the activity finishes before any view setup. A title extra
     * takes precedence over the resolved display name.
     */
    override fun initialize() {
        EdgeToEdgeHelper.setupBottomInsets(binding.rootView)
        EdgeToEdgeHelper.postLightStatusBars(this, false)
        videoUri = intent.getParcelableExtra(EXTRA_VIDEO_URI)
        if (videoUri == null) {
            finish()
            return
        }
        binding.tvTitle.text = intent.getStringExtra(EXTRA_VIDEO_TITLE) ?: resolveDisplayName(videoUri!!)
        binding.tvSpeed.text = speedLabels[speedIndex]
        setupTextureView()
        setupListeners()
    }


    /**
     * Reads the DISPLAY_NAME column of the first row. It returns "Video" when the query gives no
     * cursor, the cursor is empty, or the column is absent. use closes the cursor.
     */
    fun resolveDisplayName(uri: Uri): String {
        return contentResolver.query(uri, null, null, null, null)?.use { cursor ->
            val idx = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)
            if (cursor.moveToFirst() && idx >= 0) cursor.getString(idx) else "Video"
        } ?: "Video"
    }

    override fun createBinding(): VideoPlayerBinding =
        VideoPlayerBinding.inflate(layoutInflater)

    /**
     * A non-positive duration means the length is unknown, and the label is left unchanged.
     */
    fun updateDurationText() {
        val d = mediaPlayer ?: return
        if (d.duration > 0) binding.tvTotalTime.text = formatTime(d.duration.toLong())
    }

    /**
     * Applies the same volume to both channels, and the icon follows the flag.
     */
    fun toggleMute() {
        muted = !muted
        mediaPlayer?.setVolume(if (muted) 0f else 1f, if (muted) 0f else 1f)
        binding.ivSound.setImageResource(if (muted) R.drawable.rounded_volume_off_24 else R.drawable.rounded_volume_up_24)
    }

    fun toggleOrientation() {
        landscape = !landscape
        // Flips between fixed landscape and fixed portrait, starting from portrait because
        // landscape begins false.
        requestedOrientation = if (landscape) ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
        else ActivityInfo.SCREEN_ORIENTATION_PORTRAIT
    }

    /**
     * Playback does not resume automatically on return; the user must tap play, which also
     * restarts the progress loop.
     */
    override fun onPause() {
        super.onPause()
        mediaPlayer?.pause(); binding.ivPlayPause.setImageResource(R.drawable.round_play_arrow_24)
        stopProgressUpdates()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Nulling the field makes the click handlers and seekBy return early after release.
        stopProgressUpdates(); mediaPlayer?.release(); mediaPlayer = null
    }

    /**
     * controlsVisible mirrors both bars, which are removed from layout with GONE rather than only
     * hidden.
     */
    fun toggleControls() { if (controlsVisible) hideControls() else showControls() }
    fun showControls() {
        controlsVisible = true
        binding.topControlBar.visibility = View.VISIBLE
        binding.bottomControlBar.visibility = View.VISIBLE
    }
    fun hideControls() {
        controlsVisible = false
        binding.topControlBar.visibility = View.GONE
        binding.bottomControlBar.visibility = View.GONE
    }

}
