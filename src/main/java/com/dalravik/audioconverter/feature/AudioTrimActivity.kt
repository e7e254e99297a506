/*
 * Trims the audio at audioUri between the given start and end times on a background coroutine
 * while a progress dialog shows how far the trim task has got. The dialog is created before the
 * coroutine starts. It is shared with the progress callback and with the completion step. That
 * step dismisses it on the main dispatcher, then opens the result screen or shows an error toast.
 */
package com.dalravik.audioconverter.feature

import androidx.lifecycle.lifecycleScope
import app.ffmpeg2.AudioTrimTask
import app.callback.ProgressCallback
import tracking.EventTracker
import app.util.ToastUtils
import com.dalravik.audioconverter.R
import com.github.garsario.audio.trim.AudioTrimNewActivity
import com.github.garsario.common.MediaResultActivity
import com.github.garsario.common.TaskProgressDialog
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class AudioTrimActivity : AudioTrimNewActivity() {
    /**
     * Held as a field so the progress callback and the completion block can reach the same dialog.
     */
    private var progressDialog: TaskProgressDialog? = null

    override fun startTrim(
        durationMs: Long,
        startTimeMs: Long,
        endTimeMs: Long,
        newFilename: String,
        exactCut: Boolean
    ) {
        progressDialog = TaskProgressDialog(this).setTitle(getString(R.string.cl_processing))
        progressDialog?.show()

        // Inside the anonymous callback object, this would mean the callback, so the activity is
        // captured as self for every place that needs a Context.
        val self = this
        lifecycleScope.launch(Dispatchers.Default) {
            val task = AudioTrimTask()
            val result = task.trimAudio(
                self,
                audioUri,
                durationMs,
                startTimeMs,
                endTimeMs,
                exactCut,
                newFilename,
                EventTracker.getTrimAudioOutputDir(),
                object : ProgressCallback {
                    override fun onProgress(percent: Int, time: Long) {
                        progressDialog?.updateProgress(percent)
                    }
                }
            )

            withContext(Dispatchers.Main) {
                progressDialog?.dismiss()
                // The result screen opens only when hasResultFile reports a file; any other
                // outcome ends in a generic error toast.
                if (result.hasResultFile(self)) {
                    MediaResultActivity.launch(self, result.resultUri!!, "audio/*")
                } else {
                    ToastUtils.showToastText(self, getString(R.string.cl_msg_unknown_error))
                }
            }
        }
    }
}
