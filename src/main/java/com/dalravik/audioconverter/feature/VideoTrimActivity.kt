/*
 * Lets the user trim a video: once the selected range is confirmed, the segment is cut on a
 * background coroutine while a progress dialog shows its position, and the result is then opened
 * in a result screen. The range, the duration and the source Uri come from the base activity,
 * while the source metadata is cached in a field.
 */
package com.dalravik.audioconverter.feature

import androidx.lifecycle.lifecycleScope
import app.ffmpeg2.VideoSplitter
import app.files.FilenameWrapper
import app.util.FileSizes
import app.util.MediaFileUtils
import app.util.ToastUtils
import com.lorretec.media.MediaUriInfo
import com.dalravik.audioconverter.R
import com.github.garsario.common.MediaResultActivity
import com.github.garsario.common.TaskProgressDialog
import com.github.garsario.video.trim.VideoTrimV1Activity
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import tracking.EventTracker

class VideoTrimActivity : VideoTrimV1Activity() {

    private var progressDialog: TaskProgressDialog? = null
    private var mediaUriInfo: MediaUriInfo? = null

    override fun finishWithResult() {
        // Metadata is read once and reused on later calls to finishWithResult().
        if (mediaUriInfo == null) {
            mediaUriInfo = MediaFileUtils.getMediaUriInfo(contentResolver, videoUri)
        }
        // A missing player or a duration of zero or less counts as unknown, so the user sees a
        // toast and no dialog is created or shown.
        val mediaDuration = playerController?.duration ?: 0L
        if (mediaDuration <= 0) {
            ToastUtils.showToastText(
                this, getString(R.string.cl_msg_unknown_error)
            )
            return
        }
        val startMs = getTimeRange().start
        val endMs = getTimeRange().end
        // The display name is used only for its extension, and the fallback name ends in .mp4 for
        // when the metadata has no name.
        val name = mediaUriInfo?.displayName
            ?: ("${FileSizes.formatTimestamp(System.currentTimeMillis())}.mp4")
        val filenameWrapper = FilenameWrapper(name)
        // The output name is always a fresh timestamp plus the source extension, so the source's
        // base name never reaches the output.
        val fileName =
            "${FileSizes.formatTimestamp(System.currentTimeMillis())}.${filenameWrapper.extension}"

        // Each call creates and stores a new dialog in the field, and the progress callback and
        // the dismiss step act on whichever dialog the field holds at that moment.
        progressDialog = TaskProgressDialog(this)
            .setTitle(getString(R.string.cl_processing))
        progressDialog?.show()

        lifecycleScope.launch(Dispatchers.Default) {
            val splitter = VideoSplitter()
            // The segment is cut off the main thread, and each progress position is passed to the
            // dialog as the callback reports it.
            val result = splitter.extractSegment(
                this@VideoTrimActivity,
                videoUri,
                EventTracker.getTrimOutputDir(),
                mediaDuration,
                startMs,
                endMs,
                fileName
            ) { pos: Int ->
                progressDialog?.updateProgress(pos)
            }

            // Switch to Main for UI updates
            withContext(Dispatchers.Main) {
                progressDialog?.dismiss()
                // The non-null assertion below relies on hasResultFile having returned true.
                if (result.hasResultFile(this@VideoTrimActivity)) {
                    MediaResultActivity.launch(
                        this@VideoTrimActivity,
                        result.resultUri!!,
                        "video/*"
                    )
                } else {
                    ToastUtils.showToastText(
                        this@VideoTrimActivity,
                        getString(R.string.cl_msg_unknown_error)
                    )
                }
            }
        }
    }


}
