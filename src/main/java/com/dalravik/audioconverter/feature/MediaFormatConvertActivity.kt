/*
 * Converts a batch of picked media items to another format one after another on a background
 * coroutine. The isVideo flag decides whether a video trimmer or an audio conversion runner does
 * the work. One progress dialog serves the whole batch: its description shows the item counter and
 * its bar follows the current task. Outputs are then checked in the media store, failures are
 * counted on the main dispatcher, and the usable items go to the multi-result screen.
 */
package com.dalravik.audioconverter.feature

import android.app.Activity
import android.content.Intent
import androidx.lifecycle.lifecycleScope
import mediastore.MediaStoreQuery
import app.ffmpeg2.AudioConversionRunner
import app.ffmpeg2.VideoTrimmer
import app.files.FilenameWrapper
import app.callback.ProgressCallback
import tracking.EventTracker
import app.util.ToastUtils
import com.lorretec.media.MediaStoreItem
import com.lorretec.picker.MediaItem
import com.dalravik.audioconverter.R
import com.github.garsario.common.MultiMediaResultActivity
import com.github.garsario.common.TaskProgressDialog
import com.github.garsario.ffmpeg.data.SingleTaskResult
import com.github.garsario.video.MediaConvertActivity
import java.util.ArrayList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class MediaFormatConvertActivity : MediaConvertActivity() {
    companion object {
        /**
         * Packs the picked items as a parcelable list under "_list" and the video flag under
         * "_mode".
         */
        fun start(activity: Activity, mediaItems: ArrayList<MediaItem>, isVideo: Boolean) {
            activity.startActivity(Intent(activity, MediaFormatConvertActivity::class.java).apply {
                putParcelableArrayListExtra("_list", mediaItems)
                putExtra("_mode", isVideo)
            })
        }
    }

    private var progressDialog: TaskProgressDialog? = null

    override fun startConvert(
        mediaItems: ArrayList<MediaItem>,
        outputFormatExtension: String,
        isVideo: Boolean
    ) {
        val context = this
        progressDialog = TaskProgressDialog(this).setTitle(getString(R.string.cl_processing))
        progressDialog?.show()

        lifecycleScope.launch(Dispatchers.Default) {
            val resultList = ArrayList<SingleTaskResult>()
            val total = mediaItems.size
            // One callback instance serves every item, so the bar shows only the progress of the
            // item currently being converted.
            val progressCallback = object : ProgressCallback {
                override fun onProgress(percent: Int, time: Long) {
                    progressDialog?.updateProgress(percent)
                }
            }

            // Items are converted strictly in sequence with one task instance, so one slow file
            // delays the rest and results keep the input order.
            if (isVideo) {
                val task = VideoTrimmer()
                for ((index, item) in mediaItems.withIndex()) {
                    // The counter is one-based, so the second of five items shows "2 / 5".
                    progressDialog?.updateDescription("${index + 1} / $total")
                    resultList.add(convertVideo(task, item, outputFormatExtension, progressCallback))
                }
            } else {
                val task = AudioConversionRunner()
                for ((index, item) in mediaItems.withIndex()) {
                    progressDialog?.updateDescription("${index + 1} / $total")
                    resultList.add(convertAudio(task, item, outputFormatExtension, progressCallback))
                }
            }

            // Keep only outputs found in the media store with a positive duration
            val list = ArrayList<MediaStoreItem>()
            for (result in resultList) {
                // Results with no URI, no media store entry or a zero duration are dropped here
                // and counted as failures below.
                val uri = result.resultUri ?: continue
                val info = if (isVideo) {
                    MediaStoreQuery.queryInfo(context.contentResolver, uri)
                } else {
                    MediaStoreQuery.queryInfo(context.contentResolver, uri)
                }
                if (info != null && info.duration > 0) {
                    list.add(MediaStoreItem(uri, info))
                }
            }

            withContext(Dispatchers.Main) {
                progressDialog?.dismiss()

                // For example, five inputs with three usable outputs give an invalidCount of 2 and
                // the toast "2 Item failed.".
                val invalidCount = resultList.size - list.size
                if (invalidCount > 0) {
                    ToastUtils.showToastText(context, "$invalidCount Item failed.")
                }

                // The result screen opens even when every item failed; in that case it receives an
                // empty list.
                MultiMediaResultActivity.start(context, list)
            }
        }
    }

    private fun convertAudio(
        task: AudioConversionRunner,
        item: MediaItem,
        outputFormatExtension: String,
        progressCallback: ProgressCallback
    ): SingleTaskResult {
        // The output name is FilenameWrapper's nameWithoutExtension of the display name, joined to
        // the chosen extension by a dot.
        val outputName = FilenameWrapper(item.displayName).nameWithoutExtension +
                "." + outputFormatExtension
        return task.runConversion(
            this,
            item.uri,
            outputName,
            EventTracker.getAudioOutputDir(),
            progressCallback
        )
    }

    private fun convertVideo(
        task: VideoTrimmer,
        item: MediaItem,
        outputFormatExtension: String,
        progressCallback: ProgressCallback
    ): SingleTaskResult {
        // Unlike convertAudio, the base name and the extension are passed separately here, along
        // with the item's duration.
        return task.trim(
            this,
            item.uri,
            EventTracker.getVideoOutputDir(),
            outputFormatExtension,
            FilenameWrapper(item.displayName).nameWithoutExtension,
            0L,
            0L,
            item.duration,
            true,
            progressCallback
        )
    }
}
