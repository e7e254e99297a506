/*
 * Plays an audio Uri received through an Intent, optionally limited to a start/end range in
 * milliseconds, and shows its name, size, file extension, a progress bar and elapsed/total time.
 * onCreate queries the media info and finishes with a toast if it is missing or has no positive
 * duration. Otherwise it prepares a MediaPlayer asynchronously; once prepared, the player either
 * seeks to the range start and begins in the seek-complete callback, or begins at once. Each start
 * creates a HandlerThread whose PreviewHandler hops to the UI thread every 200 ms to refresh
 * progress. Pausing quits that thread, onPause pauses, and onDestroy releases the player.
 */
package com.github.lorlezo

import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import android.media.MediaPlayer.OnSeekCompleteListener
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.Message
import android.view.MotionEvent
import android.view.View
import android.widget.Toast
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.Lifecycle
import app.core.FormatUtils
import app.imageselect.binding.SelectActivityAudioPlayerBinding
import app.util.MediaFileUtils
import com.lorretec.media.MediaUriInfo
import java.io.IOException
import java.lang.ref.WeakReference
import java.util.Locale

class AudioPreviewDialogActivity: AppCompatActivity() {

    private lateinit var binding: SelectActivityAudioPlayerBinding

    private var mediaInfo: MediaUriInfo? = null

    private var audioUri: Uri? = null
    private var mediaPlayer: MediaPlayer? = null
    private var playerThread: HandlerThread? = null
    private var progressHandler: PreviewHandler? = null
    /**
     * Taken from the prepared player. While it is zero, progressUpdater neither updates the views
     * nor reschedules itself.
     */
    private var durationMs: Int = 0

    /**
     * Range bounds in milliseconds, read from the Intent. The range end is enforced only when
     * endTime > startTime.
     */
    private var startTime: Long = 0
    private var endTime: Long  = 0

    private val seekCompleteListener = object : OnSeekCompleteListener {
        override fun onSeekComplete(mp: MediaPlayer) {
            if (this@AudioPreviewDialogActivity.isFinishing) return

            // Clearing the listener makes it one-shot, so the seek back to startTime at the range
            // end does not restart playback.
            mp.setOnSeekCompleteListener(null)
            startPlayback()

        }
    }

    private fun startPlayback() {
        // Does nothing unless the activity is resumed, so a prepare or seek that finishes while
        // paused leaves the player idle until the user taps play.
        if (!lifecycle.currentState.isAtLeast(Lifecycle.State.RESUMED)) return
        mediaPlayer?.let {
            it.start()

            // 启动Handler
            playerThread = HandlerThread("player")
            playerThread!!.start()
            progressHandler = PreviewHandler(playerThread!!.looper, WeakReference(this))

            // The first MSG_PROGRESS starts the update loop. After that, progressUpdater keeps it
            // going by posting delayed messages through progressHandler.
            progressHandler!!.sendEmptyMessage(MSG_PROGRESS)
        }
    }

    private fun togglePlayback() {
        mediaPlayer?.let {
            if (it.isPlaying) {
                pausePlayback()
            } else {
                startPlayback()
            }
            updatePlayIcon()
        }
    }
    private fun pausePlayback() {
        mediaPlayer?.let {
            // pause() is valid only once playback has started; while preparing or seeking to the
            // range start nothing plays yet.
            if (it.isPlaying) it.pause()

            stopHandlerThread()

            updatePlayIcon()
        }
    }

    private fun stopHandlerThread() {
        playerThread?.apply {
            // quit() drops pending messages. Nulling progressHandler turns the reschedule in a
            // progressUpdater that is already running into a no-op through its safe call.
            quit()
            playerThread = null
            progressHandler = null
        }
    }

    private fun seekTo(l: Long) {
        mediaPlayer?.let {
            // SEEK_CLOSEST (API 26+) targets the exact millisecond. The older overload takes an
            // Int, so the Long is narrowed.
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                it.seekTo(l, MediaPlayer.SEEK_CLOSEST)
            } else {
                it.seekTo(l.toInt())
            }
            updatePlayIcon()
        }
    }

    private fun updatePlayIcon() {
        mediaPlayer?.let {
            val isPlaying = it.isPlaying
            binding.playPauseButton.setImageResource(
                if (isPlaying) R.drawable.rounded_pause_24
                else R.drawable.round_play_arrow_24
            )
        }
    }

    private fun scheduleProgressUpdate() {
        // PreviewHandler runs on the background looper, and views may only be touched on the UI
        // thread.
        runOnUiThread(progressUpdater)
    }

    private val progressUpdater = object : Runnable {
        override fun run() {
            if (mediaPlayer == null) return

            if (mediaPlayer!!.isPlaying) {
                val position = mediaPlayer!!.currentPosition
                if (durationMs > 0) {
                    // Example: position 45000 and durationMs 180000 give 45000 / 180000 * 100 =
                    // 25.
                    val percent = (position * 1.0f / durationMs * 100).toInt()
                    binding.progress.progress = percent

                    val info = String.format(
                        Locale.getDefault(),
                        "%s/%s",
                        UiUtils.formatDuration(position.toLong()),
                        UiUtils.formatDuration(durationMs.toLong()),
                    )
                    binding.time.text = info

                    // Example: with range 10000..20000 and position 20150, playback pauses (which
                    // quits the thread) and rewinds to 10000. It then stays paused until play is
                    // tapped.
                    if (endTime> startTime && position> endTime) {
                        pausePlayback()
                        seekTo(startTime)
                        return
                    }

                    progressHandler?.sendEmptyMessageDelayed(MSG_PROGRESS, PROGRESS_DELAY_MS.toLong())
                }
            } else {
                // When playback has stopped, for example after completion, the loop ends by
                // quitting the thread.
                stopHandlerThread()
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        binding = SelectActivityAudioPlayerBinding.inflate(layoutInflater)
        setContentView(binding.root)

        intent?.let {
            audioUri = it.getParcelableExtra(EXTRA_URI)
            startTime = it.getLongExtra(EXTRA_START_TIME, 0)
            endTime = it.getLongExtra(EXTRA_END_TIME, 0)
        }

        if (audioUri != null) {
            mediaInfo = MediaFileUtils.queryMediaInfo(this, audioUri!!, "audio/*")
        }

        // A missing Uri, failed query or non-positive duration all end the activity before any
        // player is created.
        if (mediaInfo == null || mediaInfo!!.duration<=0) {
            Toast.makeText(this, R.string.msg_audio_parse_failed, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        // The content stays invisible until the prepared callback swaps the two layouts.
        binding.loadingLayout.visibility = View.VISIBLE
        binding.contentLayout.visibility = View.INVISIBLE

        binding.name.text = mediaInfo!!.displayName

        mediaPlayer = MediaPlayer()
        try {
            mediaPlayer!!.setDataSource(this@AudioPreviewDialogActivity, audioUri!!)
            mediaPlayer!!.prepareAsync()
            mediaPlayer!!.setOnPreparedListener { mp ->
                if (this@AudioPreviewDialogActivity.isFinishing) return@setOnPreparedListener
                durationMs = mp.duration
                // Text after the last dot, so "a.b.mp3" gives "mp3". A name with no dot is kept
                // whole, and a null name gives "".
                val type = try {
                    val name = mediaInfo!!.displayName!!
                    name.substring(name.lastIndexOf(".")+1)
                } catch (e: Exception) {
                    e.printStackTrace()
                    ""
                }

                val info = String.format(
                    Locale.getDefault(),
                    "%s  %s",
                    FormatUtils.formatFileSize2(mediaInfo!!.size),
                    type,
                )
                binding.info.text = info

                binding.loadingLayout.visibility = View.GONE
                binding.contentLayout.visibility = View.VISIBLE

                // A seek is needed only for a valid range that starts after 0. With start 0 and
                // end 5000, playback starts directly at 0 and the 5000 ms end is still enforced.
                if (endTime>startTime && startTime>0) {
                    if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.O) {
                        mp.setOnSeekCompleteListener(seekCompleteListener)
                        mp.seekTo(startTime, MediaPlayer.SEEK_CLOSEST)
                    } else {
                        mp.setOnSeekCompleteListener(seekCompleteListener)
                        mp.seekTo(startTime.toInt())
                    }
                } else {
                    startPlayback()
                }
            }
            // On completion the icon returns to play. progressUpdater then sees the player is not
            // playing and stops the thread.
            mediaPlayer!!.setOnCompletionListener {
                updatePlayIcon()
            }
        } catch (e: IOException) {
            e.printStackTrace()

            Toast.makeText(this, R.string.cl_msg_unknown_error, Toast.LENGTH_SHORT).show()
            finish()
            return
        }

        binding.playPauseButton.setOnClickListener {
            togglePlayback()
        }
        // The progress bar swallows every touch, so only playback moves it.
        binding.progress.setOnTouchListener(ConsumeTouchListener())

    }

    override fun onDestroy() {
        super.onDestroy()

        // Releasing on destroy frees the native player. Nulling the field makes later calls that
        // read mediaPlayer do nothing.
        mediaPlayer?.let {
            it.release()
            mediaPlayer = null
        }
    }

    override fun onPause() {
        super.onPause()
        // Because startPlayback requires RESUMED, coming back to the activity does not resume
        // audio by itself.
        pausePlayback()
    }

    /**
     * Holds the activity weakly, so a queued message on the background looper does not keep a
     * destroyed activity alive. Such a message is ignored once the reference is cleared.
     */
    private class PreviewHandler(looper: Looper, private val activityRef: WeakReference<AudioPreviewDialogActivity>)
        : Handler(looper) {
        override fun handleMessage(msg: Message) {
            super.handleMessage(msg)
            val activity = activityRef.get()?:return

            when (msg.what) {
                MSG_PROGRESS -> {
                    activity.scheduleProgressUpdate()
                }
            }

        }
    }

    class ConsumeTouchListener: View.OnTouchListener {
        override fun onTouch(v: View?, event: MotionEvent?): Boolean {
            // Returning true marks every event as handled.
            return true
        }
    }


    companion object {
        private const val EXTRA_START_TIME = "start_time"
        private const val EXTRA_END_TIME = "end_time"
        private const val EXTRA_URI = "uri"

        private const val PROGRESS_DELAY_MS = 200
        private const val MSG_PROGRESS = 1
        private const val MSG_PAUSE = 2

        /**
         * No time extras are added, so both bounds read as 0 and the whole file plays.
         */
        fun launch(activity: Activity, uri: Uri?) {
            val intent = Intent(activity, AudioPreviewDialogActivity::class.java)
            intent.putExtra(EXTRA_URI, uri)
            activity.startActivity(intent)
        }

        /**
         * start and end are milliseconds. end must exceed start for the range end to be enforced,
         * and start must be above 0 for the initial seek.
         */
        fun launchWithRange(activity: Activity, uri: Uri?, start: Long, end: Long) {
            val intent = Intent(activity, AudioPreviewDialogActivity::class.java)
            intent.putExtra(EXTRA_URI, uri)
            intent.putExtra(EXTRA_START_TIME, start)
            intent.putExtra(EXTRA_END_TIME, end)
            activity.startActivity(intent)
        }
    }
}
