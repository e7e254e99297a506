/*
 * Carries out trim jobs that the trim screens pass through CropNavigator. Each job goes through
 * run, which shows a progress dialog and executes the job on a background dispatcher. Back on the
 * main thread, run opens one result screen, a list of results or an error toast, depending on how
 * many uris came back. Video jobs trim or split with VideoTrimmer, may crop each output with
 * FFmpeg and save every file to the media store.
 */
package com.dalravik.audioconverter.feature

import android.app.Activity
import android.graphics.RectF
import android.net.Uri
import androidx.activity.ComponentActivity
import androidx.lifecycle.lifecycleScope
import app.callback.ProgressCallback
import app.core.FileUtils
import app.ffmpeg.FfmpegExecutor
import app.ffmpeg2.AudioTrimTask
import app.util.ToastUtils
import com.dalravik.audioconverter.R
import com.github.garsario.common.MediaResultActivity
import com.github.garsario.common.MultiMediaResultActivity
import com.github.garsario.common.TaskProgressDialog
import com.github.garsario.data.feature.TrimType
import com.github.garsario.data.model.AudioTrimParams
import com.github.garsario.data.model.TrimVideoParams
import com.github.garsario.video.trim.v2.VideoTrimV2Activity
import com.lorretec.media.MediaStoreItem
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import mediastore.MediaStoreQuery
import navigation.CropNavigator
import result.TrimResult
import tracking.EventTracker
import video.VideoTrimmer
import java.io.File
import java.util.Locale

/**
 * The app's trim handler, which the trim screens hand their job to through CropNavigator: it runs
 * the job with the app's FFmpeg tools, saves the files into the media store and shows them.
 */
class TrimJobHandler : CropNavigator.TrimHandler {

    /**
     * The audio job yields a one-item list only when the task reports a result file. Otherwise it
     * yields an empty list, which run shows as an error.
     */
    override fun startAudioTrim(activity: Activity, uri: Uri, params: AudioTrimParams) =
        run(activity, "audio/*") { dialog ->
            val result = AudioTrimTask().trimAudio(
                activity, uri, params.totalDuration, params.startTime, params.endTime, params.enabled,
                params.outputFilename, EventTracker.getTrimAudioOutputDir(),
                object : ProgressCallback {
                    override fun onProgress(percent: Int, time: Long) = dialog.updateProgress(percent)
                })
            listOfNotNull(result.resultUri.takeIf { result.hasResultFile(activity) })
        }

    override fun startTrim(activity: Activity, uri: Uri?, params: TrimVideoParams) {
        // A null uri returns before any dialog is shown.
        uri ?: return
        // The crop step leaves its frame on the screen's presenter; the whole picture needs no crop.
        val crop = (activity as? VideoTrimV2Activity)?.trimPresenter?.cropRect?.takeIf { it != RectF(0f, 0f, 1f, 1f) }
        run(activity, "video/*") { dialog ->
            val trimmer = VideoTrimmer(activity)
            // The trimmer reports progress as a fraction of one; 0.42 becomes 42 percent.
            val progress = app.ffmpeg.ProgressCallback { value, _ -> dialog.updateProgress((value * 100).toInt()) }
            val name = params.outputFilename
            val result = when (params.findTrimType()) {
                TrimType.DEFAULT -> trimmer.trim(uri, name, params.totalDuration, params.leftTime, params.rightTime, false, progress)
                TrimType.CUT_MIDDLE -> trimmer.trim(uri, name, params.totalDuration, params.leftTime, params.rightTime, true, progress)
                // Splits are written under the cache's splits folder, with the extension taken
                // from the output name: "clip.mp4" gives mp4.
                TrimType.SPLIT -> trimmer.split(uri, File(activity.cacheDir, "splits"), name, File(name).extension,
                    params.totalDuration, params.splits, progress)
            }
            // Any other result counts as no output and ends in the error toast.
            val outputs = when (result) {
                is TrimResult.Success -> listOf(result.outputItem)
                is TrimResult.PartialSuccess -> result.outputItems
                else -> emptyList()
            }
            outputs.mapNotNull { item ->
                val file = crop?.let { crop(File(item.outputPath), it) } ?: File(item.outputPath)
                // The stored name comes from the uncropped file, so a cropped output keeps the
                // trimmed name. When cropping fails, the uncropped file is saved instead. A null
                // from the save drops that item.
                FileUtils.saveFileToMediaStore(activity.contentResolver, file, EventTracker.getTrimOutputDir(), File(item.outputPath).name)
            }
        }
    }

    /** Writes the part of the picture inside [crop] (fractions of the picture) to a new file; null if FFmpeg fails. */
    private fun crop(file: File, crop: RectF): File? {
        val out = File(file.parentFile, "crop_" + file.name)
        // Width and height are rounded down to even pixel counts. With iw 1080 and a width
        // fraction of 0.333, 1080*0.333/2 = 179.82 truncates to 179, and times 2 gives 358.
        // Locale.US keeps the decimal point FFmpeg parses.
        val filter = String.format(Locale.US, "crop=trunc(iw*%f/2)*2:trunc(ih*%f/2)*2:iw*%f:ih*%f",
            crop.width(), crop.height(), crop.left, crop.top)
        // -y overwrites an earlier crop_ file, and the audio stream is copied as is.
        val result = FfmpegExecutor().execute(arrayOf("-y", "-i", file.absolutePath, "-vf", filter, "-c:a", "copy", out.absolutePath))
        return out.takeIf { result.success }
    }

    /** Runs [job] off the main thread behind a progress dialog, then shows the files it saved. */
    private fun run(activity: Activity, mimeType: String, job: (TaskProgressDialog) -> List<Uri>) {
        val dialog = TaskProgressDialog(activity).setTitle(activity.getString(R.string.cl_processing))
        dialog.show()
        (activity as ComponentActivity).lifecycleScope.launch(Dispatchers.Default) {
            // The coroutine belongs to the activity's lifecycle scope and is cancelled when the
            // activity is destroyed; the activity must be a ComponentActivity for the cast above.
            val uris = job(dialog)
            withContext(Dispatchers.Main) {
                dialog.dismiss()
                when {
                    uris.size == 1 -> MediaResultActivity.launch(activity, uris[0], mimeType)
                    // Uris whose media-store info can't be read are left out of the list.
                    uris.size > 1 -> MultiMediaResultActivity.start(activity, ArrayList(uris.mapNotNull { uri ->
                        MediaStoreQuery.queryInfo(activity.contentResolver, uri)?.let { MediaStoreItem(uri, it) }
                    }))
                    else -> ToastUtils.showToastText(activity, activity.getString(R.string.cl_msg_unknown_error))
                }
            }
        }
    }
}
