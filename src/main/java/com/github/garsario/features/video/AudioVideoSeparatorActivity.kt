/*
 * Lets the user preview a video passed in by Uri and export it as two media-store files: an MP3 of
 * its sound and a copy of its picture without sound. Playback starts when the TextureView surface
 * becomes available. Once the player is prepared, the seek bar, time labels and waveform are set
 * up. The seek bar and waveform drive each other, and a polling coroutine keeps both in step with
 * playback. The two output names start from the video's display name, and both can be renamed
 * before export runs FFmpeg twice on an IO thread.
 */
package com.github.garsario.features.video

import app.core.FileUtils
import app.ffmpeg2.FFmpegUtils
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import com.github.garsario.common.MultiMediaResultActivity
import com.lorretec.media.MediaStoreItem
import kotlinx.coroutines.withContext
import mediastore.MediaStoreQuery
import tracking.EventTracker
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.net.Uri
import android.provider.OpenableColumns
import android.view.LayoutInflater
import android.view.Surface
import android.view.TextureView
import android.view.View
import android.widget.SeekBar
import android.widget.Toast
import app.core.EdgeToEdgeHelper
import app.files.FilenameWrapper
import app.ui.binding.AudioVideoSeparatorBinding
import app.util.FileSizes
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.common.widget.WaveformLoader
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import com.google.android.material.textfield.TextInputEditText
import com.google.android.material.textfield.TextInputLayout
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AudioVideoSeparatorActivity : BaseKitVBActivity<AudioVideoSeparatorBinding>() {

    companion object {
        /**
         * Appended to the video's base name to form the default audio name, e.g. "clip.mp4"
         * becomes "clip.mp3".
         */
        private const val AUDIO_EXTENSION = ".mp3"

        /**
         * Passes the video Uri under the "uri" extra, which initialize reads back.
         */
        fun start(activity: Activity, videoUri: Uri) {
            activity.startActivity(Intent(activity, AudioVideoSeparatorActivity::class.java).apply {
                putExtra("uri", videoUri)
            })
        }
    }
    private lateinit var videoUri: Uri
    private var mediaPlayer: MediaPlayer? = null
    private var videoWidth = 0
    private var videoHeight = 0
    /**
     * Length in milliseconds, taken from the prepared player; stays 0 until preparation finishes.
     */
    private var duration = 0
    private var isPlaying = false
    /**
     * True while the user drags the seek bar, so the polling loop and waveform callback don't
     * fight the drag.
     */
    private var isSeeking = false
    /**
     * Only one progress loop runs at a time; each start cancels the previous one.
     */
    private var progressJob: Job? = null
    private var videoFileName = ""
    private var audioFileName = ""
    private var videoExtension = ""

    /**
     * SupervisorJob keeps a failing child, such as a waveform load, from cancelling the other
     * coroutines; onDestroy cancels the whole scope.
     */
    private val scope = CoroutineScope(Dispatchers.Main + SupervisorJob())
    private val waveformLoader = WaveformLoader()

    override fun createBinding(): AudioVideoSeparatorBinding {
        return AudioVideoSeparatorBinding.inflate(layoutInflater)
    }

    override fun initialize() {
        EdgeToEdgeHelper.setupBottomInsets(binding.rootView)
        // Without a Uri the activity shows a toast and finishes, and the return skips every setup
        // call that reads videoUri.
        videoUri = intent.getParcelableExtra("uri") ?: run {
            Toast.makeText(this, R.string.msg_file_parse_failed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        binding.titleBar.setOnBackClickListener { onBackPressedDispatcher.onBackPressed() }
        binding.titleBar.setOnActionClickListener { export() }
        setupSurface()
        setupListeners()
        setupFileNames()
    }

    // Number of waveform bars that fit across the screen width
    private fun computeBarCount(): Int {
        // With density 2 and width 1080 px: padding 64, bar 4, gap 2, available 1016, and 1016 / 6
        // = 169.33, so 169 bars.
        val dm = resources.displayMetrics
        val horizontalPadding = (32 * dm.density).toInt()
        val barWidth = 2 * dm.density
        val gap = 1 * dm.density
        val available = dm.widthPixels - horizontalPadding
        val canFit = available / (barWidth + gap)
        return canFit.toInt()
    }

    private fun showExportingToast() {
        Toast.makeText(this, R.string.exporting, Toast.LENGTH_SHORT).show()
    }

    /**
     * Writes the sound as an MP3 under the audio name and the picture without sound under the
     * video name, saves both into the media store and shows them.
     */
    private fun export() {
        showExportingToast()
        val activity = this
        // Work runs on the main scope, and only the FFmpeg and media-store steps switch to IO, so
        // the result handling below can touch views.
        scope.launch {
            val saved = withContext(Dispatchers.IO) {
                val input = FFmpegUtils.getPathFromUri(activity, videoUri)
                // Each Triple pairs an output name, its codec arguments and its target folder;
                // audio is processed first, then video, one after the other.
                listOf(
                    Triple(audioFileName, arrayOf("-vn", "-c:a", "libmp3lame", "-q:a", "2"), EventTracker.getSeparateAudioDir()),
                    Triple(videoFileName, arrayOf("-an", "-c:v", "copy"), EventTracker.getSeparateVideoDir()),
                ).mapNotNull { (name, codec, folder) ->
                    val output = FFmpegUtils.getOutputFile(activity, name) ?: return@mapNotNull null
                    // "-y" overwrites an existing output file. "-vn" drops the picture and encodes
                    // MP3 at quality 2, while "-an" drops the sound and copies the video stream
                    // unchanged.
                    val args = arrayOf("-y", "-i", input) + codec + output.absolutePath
                    // A failed FFmpeg run, a missing output file or a failed save each drop that
                    // item through mapNotNull instead of stopping the other.
                    if (!ReturnCode.isSuccess(FFmpegKit.executeWithArguments(args).returnCode)) return@mapNotNull null
                    val uri = FileUtils.saveFileToMediaStore(contentResolver, output, folder, name) ?: return@mapNotNull null
                    // The item is kept only if its media-store info can be read back.
                    MediaStoreQuery.queryInfo(contentResolver, uri)?.let { MediaStoreItem(uri, it) }
                }
            }
            // The result screen opens only when both files were saved; one failure gives a single
            // generic error toast.
            if (saved.size == 2) MultiMediaResultActivity.start(activity, ArrayList(saved))
            else Toast.makeText(activity, R.string.cl_msg_unknown_error, Toast.LENGTH_SHORT).show()
        }
    }

    private fun setupSurface() {
        binding.videoView.surfaceTextureListener = object : TextureView.SurfaceTextureListener {
            override fun onSurfaceTextureAvailable(surface: android.graphics.SurfaceTexture, width: Int, height: Int) {
                // The player is created only once a surface exists to draw on.
                openVideo(surface)
            }
            override fun onSurfaceTextureSizeChanged(surface: android.graphics.SurfaceTexture, width: Int, height: Int) {}
            // Returning true lets the TextureView release the SurfaceTexture, and the player is
            // released with it.
            override fun onSurfaceTextureDestroyed(surface: android.graphics.SurfaceTexture): Boolean {
                releasePlayer()
                return true
            }
            override fun onSurfaceTextureUpdated(surface: android.graphics.SurfaceTexture) {}
        }

        binding.ivPlayCenter.setOnClickListener { togglePlayback() }
    }

    private fun openVideo(surface: android.graphics.SurfaceTexture) {
        // If any setup call throws, the catch releases this player, and mediaPlayer is never
        // assigned.
        val player = MediaPlayer()
        try {
            player.apply {
                setDataSource(this@AudioVideoSeparatorActivity, videoUri)
                setSurface(Surface(surface))
                isLooping = false
                setVideoScalingMode(MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT)
                // Video size, duration and the controls are only known once preparation finishes,
                // so they are filled in here and the controls stay hidden until then.
                setOnPreparedListener { mp ->
                    this@AudioVideoSeparatorActivity.videoWidth = mp.videoWidth
                    this@AudioVideoSeparatorActivity.videoHeight = mp.videoHeight
                    this@AudioVideoSeparatorActivity.duration = mp.duration
                    binding.videoView.setVideoSize(mp.videoWidth, mp.videoHeight)
                    binding.tvTotalTime.text = formatTime(duration)
                    // The seek bar range is the duration in ms, so its progress is a playback
                    // position in ms.
                    binding.seekBar.max = duration
                    binding.playbackControls.visibility = View.VISIBLE

                    // Loaded after preparation so that progress ratios have a real duration to
                    // divide by.
                    loadAudioWaveform()
                }
                // Clearing isPlaying ends the polling loop in startProgressUpdate.
                setOnCompletionListener {
                    this@AudioVideoSeparatorActivity.isPlaying = false
                    binding.ivPlayCenter.visibility = View.VISIBLE
                }
            }
            player.prepareAsync()
            mediaPlayer = player
        } catch (e: Exception) {
            player.release()
            Toast.makeText(this, R.string.msg_file_parse_failed, Toast.LENGTH_SHORT).show()
            finish()
        }
    }

    private fun loadAudioWaveform() {
        scope.launch {
            try {
                val barCount = computeBarCount()
                val waveformData = waveformLoader.loadWaveformData(this@AudioVideoSeparatorActivity, videoUri, barCount)
                // An empty result leaves the waveform view as it was; errors are only logged, so
                // playback is unaffected.
                if (waveformData.isNotEmpty()) {
                    binding.audioPreviewView.setWaveformData(waveformData)
                }
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Decides from the player's own state rather than the isPlaying field, and does nothing before
     * the player exists.
     */
    private fun togglePlayback() {
        val player = mediaPlayer ?: return
        if (player.isPlaying) {
            player.pause()
            isPlaying = false
            binding.ivPlayCenter.visibility = View.VISIBLE
        } else {
            player.start()
            isPlaying = true
            binding.ivPlayCenter.visibility = View.GONE
            startProgressUpdate()
        }
    }

    /**
     * Clearing the field afterwards makes later calls such as togglePlayback and onPause no-ops.
     */
    private fun releasePlayer() {
        mediaPlayer?.stop()
        mediaPlayer?.release()
        mediaPlayer = null
    }

    private fun startProgressUpdate() {
        progressJob?.cancel()
        progressJob = scope.launch {
            // Polls every 100 ms until isPlaying is cleared by pause, completion or onPause.
            while (isPlaying) {
                val player = mediaPlayer
                // Skipped while the user drags, so the bar isn't pulled back under their finger.
                if (player != null && player.isPlaying && !isSeeking) {
                    val pos = player.currentPosition
                    binding.seekBar.progress = pos
                    binding.tvCurrentTime.text = formatTime(pos)
                    // The waveform takes a fraction: 30000 ms of 120000 ms gives 0.25.
                    val progress = pos.toFloat() / duration.toFloat()
                    binding.audioPreviewView.setProgress(progress)
                }
                delay(100)
            }
        }
    }

    private fun setupListeners() {
        // The waveform reports a fraction of the length, which is turned back into ms: 0.5 of
        // 120000 gives 60000. It is ignored while the seek bar is being dragged.
        binding.audioPreviewView.setOnProgressChangeListener { progress ->
            if (!isSeeking) {
                val targetPos = (progress * duration).toInt()
                mediaPlayer?.seekTo(targetPos)
                binding.seekBar.progress = targetPos
                binding.tvCurrentTime.text = formatTime(targetPos)
            }
        }

        binding.seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(seekBar: SeekBar?, progress: Int, fromUser: Boolean) {
                // During a drag only the label and waveform follow the thumb; the player seeks
                // once, on release.
                if (fromUser) {
                    binding.tvCurrentTime.text = formatTime(progress)
                    val progressRatio = progress.toFloat() / duration.toFloat()
                    binding.audioPreviewView.setProgress(progressRatio)
                }
            }
            override fun onStartTrackingTouch(seekBar: SeekBar?) {
                isSeeking = true
            }
            override fun onStopTrackingTouch(seekBar: SeekBar?) {
                isSeeking = false
                mediaPlayer?.seekTo(seekBar?.progress ?: 0)
            }
        })
    }

    private fun setupFileNames() {
        val videoName = queryDisplayName(videoUri)
        val nameWrapper = FilenameWrapper(videoName)
        videoFileName = videoName
        videoExtension = nameWrapper.extension
        // Only the extension changes: the base name is kept and ".mp3" is added.
        audioFileName = nameWrapper.nameWithoutExtension + AUDIO_EXTENSION
        binding.tvVideoFileName.text = videoFileName
        binding.tvAudioFileName.text = audioFileName
        binding.tvVideoFileName.setOnClickListener { showRenameDialog(true) }
        binding.tvAudioFileName.setOnClickListener { showRenameDialog(false) }
    }

    /**
     * The user edits only the base name, and the current extension is kept as a fixed suffix.
     */
    private fun showRenameDialog(isVideo: Boolean) {
        val currentFileName = if (isVideo) videoFileName else audioFileName
        val nameWrapper = FilenameWrapper(currentFileName)
        val dialogView = LayoutInflater.from(this).inflate(R.layout.dialog_rename, null)
        val textInputLayout = dialogView.findViewById<TextInputLayout>(R.id.textInputLayout)
        val editText = dialogView.findViewById<TextInputEditText>(R.id.editText)
        editText.filters = arrayOf(FileSizes.filenameFilter())
        textInputLayout.suffixText = "." + nameWrapper.extension
        editText.setText(nameWrapper.nameWithoutExtension)
        editText.setSelection(nameWrapper.nameWithoutExtension.length)
        MaterialAlertDialogBuilder(this)
            .setTitle(R.string.rename)
            .setView(dialogView)
            .setPositiveButton(R.string.confirm) { dialog, _ ->
                val newName = editText.text?.toString()?.trim() ?: ""
                // The name is trimmed first, so a name of only spaces counts as empty and the old
                // name is kept.
                if (newName.isEmpty()) {
                    Toast.makeText(this, R.string.filename_empty_error, Toast.LENGTH_LONG).show()
                    return@setPositiveButton
                }
                // The stored extension is added back, so renaming "clip.mp4" to "trip" gives
                // "trip.mp4".
                val finalName = newName + "." + nameWrapper.extension
                if (isVideo) {
                    videoFileName = finalName
                    binding.tvVideoFileName.text = finalName
                } else {
                    audioFileName = finalName
                    binding.tvAudioFileName.text = finalName
                }
                dialog.dismiss()
            }
            .setNegativeButton(R.string.cancel) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    /**
     * Falls back to "video" when the query returns no cursor, no rows or no display-name column.
     */
    private fun queryDisplayName(uri: Uri): String {
        val cursor = contentResolver.query(uri, null, null, null, null) ?: return "video"
        return cursor.use {
            var name = "video"
            if (it.moveToFirst()) {
                val idx = it.getColumnIndex(OpenableColumns.DISPLAY_NAME)
                if (idx >= 0) name = it.getString(idx)
            }
            name
        }
    }

    /**
     * Minutes are not capped at 60: 125000 ms gives "02:05", and 3725000 ms gives "62:05".
     */
    private fun formatTime(ms: Int): String {
        val seconds = (ms / 1000) % 60
        val minutes = (ms / 1000) / 60
        return String.format("%02d:%02d", minutes, seconds)
    }

    /**
     * Cancelling the job and scope first stops any coroutine from touching views or the player
     * after it is released.
     */
    override fun onDestroy() {
        super.onDestroy()
        progressJob?.cancel()
        scope.cancel()
        releasePlayer()
    }

    /**
     * Setting isPlaying to false ends the polling loop, and showing the play icon lets the user
     * resume by hand.
     */
    override fun onPause() {
        super.onPause()
        mediaPlayer?.pause()
        isPlaying = false
        binding.ivPlayCenter.visibility = View.VISIBLE
    }
}
