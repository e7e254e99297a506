/*
 * Plays one video, given as a Uri extra, full screen in a forced dark theme, with a title bar, a
 * bottom bar, a speed picker and a details dialog. onCreate reads the Uri, wires the click
 * handlers, creates the player and routes its progress callbacks into the views, then loads the
 * file's media info for the title and summary. Tapping the touch layer hides or shows the system
 * bars and both control bars together, tracked by systemBarsVisible. start packs the Uri under the
 * same key that onCreate reads.
 */
package com.github.garsario.features.video.preview

import android.app.Activity
import android.content.Intent
import android.graphics.Color
import android.icu.text.DateFormat
import android.net.Uri
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import androidx.appcompat.app.AppCompatDelegate
import androidx.core.view.WindowCompat
import androidx.core.view.WindowInsetsCompat
import androidx.core.view.WindowInsetsControllerCompat
import app.ui.binding.SimpleVideoPlayBinding
import app.ui.binding.VideoInfoDialogBinding
import com.lorretec.media.MediaUriInfo
import com.github.garsario.R
import com.github.garsario.video.BaseKitActivity
import com.google.android.material.dialog.MaterialAlertDialogBuilder
import app.core.EdgeToEdgeHelper
import app.core.FormatUtils
import app.speed.PlaybackListener
import app.speed.PlaybackSpeedPopupWindow
import app.speed.SimpleVideoPlayer
import app.speed.VideoPlayer
import app.util.DurationFormatter
import app.util.MediaFileUtils
import java.util.Date
import java.util.Locale

class SimpleVideoPlayActivity : BaseKitActivity() {
  private var videoUri: Uri? = null
  private var player: VideoPlayer? = null
  private var fileInfo: MediaUriInfo? = null
  private var systemBarsVisible = true
  private var playbackSpeed: Float = 1.0f
  private var speedPicker: PlaybackSpeedPopupWindow? = null
  lateinit var binding: SimpleVideoPlayBinding
  private var windowInsetsController: WindowInsetsControllerCompat? = null

  override fun onCreate(savedInstanceState: Bundle?) {
    // Night mode is set on the delegate before super.onCreate, so the layout is inflated with dark
    // resources from the start.
    delegate.localNightMode = AppCompatDelegate.MODE_NIGHT_YES
    super.onCreate(savedInstanceState)
    binding = SimpleVideoPlayBinding.inflate(layoutInflater).also { setContentView(it.root) }
    EdgeToEdgeHelper.postLightStatusBars(this, false)
    makeNavigationBarTransparent()
    // Without a Uri the activity finishes and returns before any listener or player is set up, so
    // the later videoUri!! calls only run with a value.
    videoUri = intent.getParcelableExtra<Uri>("_uri").also {
      if (it == null) {
        finish()
        return
      }
    }
    binding.ivVideoInfo.setOnClickListener(::onInfoClick)
    binding.tvSpeed.setOnClickListener(::onSpeedClick)
    player = SimpleVideoPlayer().apply {
      setListener(object : PlaybackListener {
        // progress is treated as a fraction of duration: for example, 0.25 of 120000 gives 30000
        // for the current time. Nothing is written while duration is 0 or less.
        override fun onProgress(progress: Float, duration: Long) {
          if (duration > 0) {
            val current = DurationFormatter.format((duration * progress).toLong())
            val total = DurationFormatter.format(duration)
            binding.tvProgress.text = "$current / $total"
          }
        }

        override fun onPlayingChanged(isPlaying: Boolean) {
          if (isPlaying) {
            binding.ivVideoPlay.setImageResource(R.drawable.round_play_arrow_24)
          } else {
            binding.ivVideoPlay.setImageResource(R.drawable.round_pause_24)
          }
        }
      })
    }
    player!!.init(this, binding.videoView, binding.progressBar, videoUri!!)
    binding.ivVideoPlay.setOnClickListener(::onPlayPauseClick)
    binding.ivBack.setOnClickListener(::onBackClick)
    binding.layoutTouch.setOnClickListener(::onControlsToggle)
    // showSystemBars and hideSystemBars do nothing until this controller is set.
    windowInsetsController = WindowCompat.getInsetsController(window, window.decorView)
    // fileInfo is loaded once and reused by showMediaDetails, and the !! calls here and there
    // expect the lookup to return a value.
    fileInfo = MediaFileUtils.getMediaUriInfo(contentResolver, videoUri!!)
    binding.tvTitle.text = fileInfo!!.displayName
    val format = Locale.getDefault().let {
      val duration = fileInfo!!.duration
      val dur = FormatUtils.formatDuration(duration)
      String.format(it, "%s  %s", dur, FormatUtils.formatFileSizeLegacy(this, fileInfo!!.size))
    }
    binding.tvInfo.text = format
  }

  /**
   * Keeps the chosen speed so the picker reopens on it, and shows it as text such as 1.5x.
   */
  private fun setPlaybackSpeed(speed: Float) {
    playbackSpeed = speed
    player?.setPlaybackSpeed(speed)
    binding.tvSpeed.text = "${speed}x"
  }

  private fun showControls() {
    binding.layoutBottom.visibility = View.VISIBLE
    binding.layoutTop.visibility = View.VISIBLE
  }

  private fun hideControls() {
    binding.layoutBottom.visibility = View.INVISIBLE
    binding.layoutTop.visibility = View.INVISIBLE
  }

  private fun showSystemBars() {
    if (windowInsetsController == null) return
    windowInsetsController!!.systemBarsBehavior = 1
    windowInsetsController!!.show(
      WindowInsetsCompat.Type.systemBars()
    )
    // The flag changes only after the bars are really shown, so onControlsToggle picks its branch
    // from the bars' actual state.
    systemBarsVisible = true
  }

  private fun hideSystemBars() {
    if (windowInsetsController == null) return
    windowInsetsController!!.systemBarsBehavior = 1
    windowInsetsController!!.hide(
      WindowInsetsCompat.Type.systemBars()
    )
    systemBarsVisible = false
  }

  private fun makeNavigationBarTransparent() {
    window.navigationBarColor = Color.TRANSPARENT
  }

  /**
   * The popup is built once and reused. Each opening first syncs it to playbackSpeed, and a pick
   * calls back into setPlaybackSpeed.
   */
  private fun showSpeedPicker() {
    if (speedPicker == null) {
      speedPicker = PlaybackSpeedPopupWindow(this) { setPlaybackSpeed(it) }
    }
    speedPicker?.setCurrentSpeed(playbackSpeed)
    speedPicker?.showAt(binding.tvSpeed)
  }
  private fun showMediaDetails() {
    val dialogBinding = VideoInfoDialogBinding.inflate(LayoutInflater.from(this))
    val metadata = player!!.metaData
    val info = fileInfo

    // The first two timestamps are in seconds, the last one already in milliseconds
    val timestampMs = if (info!!.dateAdded > 0) info.dateAdded * 1000
    else if (info.dateModified > 0) info.dateModified * 1000
    else if (info.dateTaken > 0) info.dateTaken else null

    // The timestamp is the first positive value among dateAdded, dateModified and dateTaken,
    // scaled to milliseconds as the comment above says (a dateAdded of 1000 becomes 1000000). If
    // none is positive, the dialog shows UNKNOWN.
    val formattedDate = timestampMs?.let {
      val dateFormat = DateFormat.getDateInstance()
      dateFormat.format(Date(it))
    } ?: "UNKNOWN"
    dialogBinding.tvDate.text = formattedDate
    dialogBinding.tvDisplayName.text = info.displayName
    dialogBinding.tvFileSize.text = FormatUtils.formatFileSizeLegacy(this, info.size)
    dialogBinding.tvPath.text = info.preferredPath
    // Missing player metadata gives 0x0 and no rotation rather than a failure.
    val resInfo = metadata?.resolution
    val rotation = metadata?.rotation ?: 0
    val durationStr = FormatUtils.formatDetailedDuration(info.duration)
    // Rotation is appended only when it is positive, for example "1920x1080  <duration>  90°".
    // Otherwise only size and duration are shown.
    dialogBinding.tvVideoInfo.text = if (rotation > 0) "%dx%d  %s  %d°".format(
      Locale.getDefault(),
      resInfo?.widthValue ?: 0,
      resInfo?.heightValue ?: 0,
      durationStr,
      rotation
    ) else "%dx%d  %s".format(
      Locale.getDefault(),
      resInfo?.widthValue ?: 0,
      resInfo?.heightValue ?: 0,
      durationStr
    )
    MaterialAlertDialogBuilder(this)
      .setTitle(R.string.cl_detail)
      .setView(dialogBinding.root)
      .setPositiveButton(R.string.cl_ok, null)
      .show()
  }

  fun onInfoClick(view: View) = showMediaDetails()
  fun onSpeedClick(view: View) = showSpeedPicker()
  fun onPlayPauseClick(view: View) {
    player!!.resume()
  }

  fun onBackClick(view: View) = onBackPressed()
  /**
   * Controls and system bars are hidden or shown as one unit, keyed on systemBarsVisible.
   */
  fun onControlsToggle(view: View) {
    if (systemBarsVisible) {
      hideSystemBars()
      hideControls()
    } else {
      showSystemBars()
      showControls()
    }
  }

  companion object {
    /**
     * A null uri is still sent, and onCreate then finishes at once. Any exception while launching
     * is printed, not rethrown.
     */
    fun start(activity: Activity, uri: Uri?) {
      try {
        val intent = Intent(activity, SimpleVideoPlayActivity::class.java)
        intent.putExtra("_uri", uri)
        activity.startActivity(intent)
      } catch (e: Exception) {
        e.printStackTrace()
      }
    }
  }
}
