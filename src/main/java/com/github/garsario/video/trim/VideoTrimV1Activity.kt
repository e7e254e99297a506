/*
 * Runs a video trim screen. It reads a video Uri and an optional start and end from the launching
 * intent, builds a VideoTrimDelegate around the bound views, and copies the delegate's start, end
 * and duration callbacks into the labels. After a 500 ms delay it applies the requested range and
 * seeks to its start. The title bar action closes the screen, returning the delegate's range as
 * extras when result mode is on. Pause and destroy are passed on to the delegate, and the
 * companion helpers launch the screen and read a returned range.
 */
package com.github.garsario.video.trim

import android.app.Activity
import android.content.Intent
import android.net.Uri
import app.core.AppLogger
import app.core.EdgeToEdgeHelper
import app.ui.binding.VideoTrimActivityBinding
import com.github.garsario.R
import com.github.garsario.common.BaseKitVBActivity
import com.github.garsario.data.model.TimeRange
import video.MediaPlayerController

/**
 * Activity for trimming video to a specific time range.
 */
open class VideoTrimV1Activity : BaseKitVBActivity<VideoTrimActivityBinding>() {

    /**
     * Assigned only after the uri check in initialize, so reading it after that early finish
     * throws.
     */
    lateinit var videoUri: Uri

    private var resultMode = false

    var presenter: VideoTrimDelegate? = null

    /**
     * Null until initialize creates the presenter, and stays null when no uri was passed.
     */
    val playerController: MediaPlayerController?
        get() = presenter?.metaData

    val seekBar by lazy { binding.videoSeekBar }

    private val durationView by lazy { binding.trimDuration }

    override fun createBinding() = VideoTrimActivityBinding.inflate(layoutInflater)

    override fun initialize() {
        EdgeToEdgeHelper.setupCardInsets(binding.root, binding.layoutBottom)

        // With no uri the screen finishes before a presenter exists, so the safe calls in onPause
        // and onDestroy do nothing.
        val uri = intent.getParcelableExtra<Uri>("uri")
        if (uri == null) {
            finish()
            return
        }

        // A value of -1 means the caller gave no bound, and it is passed unchanged to
        // setRangeBounds.
        val startMs = intent.getLongExtra(EXTRA_START, -1)
        val endMs = intent.getLongExtra(EXTRA_END, -1)
        resultMode = intent.getBooleanExtra(EXTRA_RESULT, false)

        videoUri = uri

        // Initialize presenter with direct view references
        presenter = VideoTrimDelegate(
            context = this,
            videoUri = videoUri,
            playIconView = binding.play,
            videoContainer = binding.videoContainer,
            textureView = binding.videoView,
            mVideoRangeSeekBar = seekBar
        )

        binding.numberStart.onIconClickListener = presenter!!.leftNumberListener
        binding.numberEnd.onIconClickListener = presenter!!.rightNumberListener

        // The listener is assigned before attach(), so any callback fired from attach() already
        // updates the labels.
        presenter!!.setListener(object : VideoTrimDelegate.PlaybackListener {
            override fun onStartChanged(start: Long) {
                binding.numberStart.setText(presenter!!.formatTimeLabel(start))
            }

            override fun onEndChanged(end: Long) {
                binding.numberEnd.setText(presenter!!.formatTimeLabel(end))
            }

            override fun onDurationChanged(duration: Long) {
                durationView.text = presenter!!.formatSecondsLabel(duration)
            }
        })

        presenter!!.attach()

        // Apply initial trim range after a short delay
        seekBar.postDelayed({
            // The block runs 500 ms later on the seek bar's view queue, so it applies the range
            // only after attach() has run.
            presenter?.let {
                it.setRangeBounds(startMs, endMs)
                it.seekToStartProgress()
            }
        }, 500L)

        binding.titleBar.setTitle(getString(R.string.cl_video_cutter))
        binding.titleBar.setOnBackClickListener { dispatchBackPress() }
        binding.titleBar.setOnActionClickListener { finishWithResult() }

        loadAdBanner(binding.bottomAdContainer)
    }

    open fun finishWithResult() {
        // When result mode is off, the screen closes without setting any result.
        if (resultMode) {
            val range = getTimeRange()
            val intent = Intent().apply {
                putExtra(EXTRA_START, range.start)
                putExtra(EXTRA_END, range.end)
            }
            setResult(RESULT_OK, intent)
            AppLogger.debug("Video trim success: $range")
            finish()
        } else {
            finish()
        }
    }

    /**
     * Throws if the presenter was never created, which happens when the intent had no uri.
     */
    fun getTimeRange(): TimeRange {
        return presenter!!.timeRange
    }

    override fun onDestroy() {
        super.onDestroy()
        // Called on every destroy, so the delegate releases its player resources together with the
        // activity.
        presenter?.release()
    }

    override fun onPause() {
        super.onPause()
        presenter?.pauseIfPlaying()
    }

    companion object {
        const val EXTRA_START = "_start"
        const val EXTRA_END = "_end"
        const val EXTRA_RESULT = "_result"

        /**
         * @param cls Activity class to launch.
         */
        fun start(
            activity: Activity,
            cls: Class<*>,
            videoUri: Uri,
            startMs: Long = -1,
            endMs: Long = -1
        ) {
            val intent = Intent(activity, cls).apply {
                putExtra("uri", videoUri)
                putExtra(EXTRA_START, startMs)
                putExtra(EXTRA_END, endMs)
                putExtra(EXTRA_RESULT, true)
            }
            activity.startActivity(intent)
        }

        fun startForResult(
            activity: Activity,
            videoUri: Uri,
            requestCode: Int,
            startMs: Long = -1,
            endMs: Long = -1
        ) {
            val intent = Intent(activity, VideoTrimV1Activity::class.java).apply {
                putExtra("uri", videoUri)
                putExtra(EXTRA_START, startMs)
                putExtra(EXTRA_END, endMs)
                putExtra(EXTRA_RESULT, true)
            }
            activity.startActivityForResult(intent, requestCode)
        }

        /**
         * For start 0 and end 5000 this returns TimeRange(0, 5000). A negative start, a zero or
         * missing end, or an end not greater than the start all give null.
         */
        fun parseTimeRange(intent: Intent?): TimeRange? {
            if (intent == null) return null
            val start = intent.getLongExtra(EXTRA_START, -1)
            val end = intent.getLongExtra(EXTRA_END, -1)
            return if (start >= 0 && end > 0 && end > start) {
                TimeRange(start, end)
            } else null
        }
    }
}
