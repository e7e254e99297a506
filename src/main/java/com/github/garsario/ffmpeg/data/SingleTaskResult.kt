/*
 * Pairs the Uri a task produced with the FFmpegResult of its command, and parcels both as one
 * value. The parcel holds the Uri first and then the FFmpegResult fields inline. ParcelCreator
 * reads them back in that order. hasResultFile checks whether the output really exists, either
 * through MediaStore metadata or through a positive video duration. success stores a Uri with code
 * 0, and failure stores a null Uri with the message as failStackTrace.
 */
package com.github.garsario.ffmpeg.data

import android.content.Context
import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import app.util.MediaFileUtils
import app.util.MediaMetadataUtils
import com.arthenica.ffmpegkit.ReturnCode

class SingleTaskResult(val resultUri: Uri?, val fFmpegResult: FFmpegResult) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares against ffmpeg-kit's ReturnCode.CANCEL; FFmpegResult.canceled sets 255.
     */
    val isCanceled: Boolean get() = fFmpegResult.code == ReturnCode.CANCEL

    /**
     * Always false when resultUri is null. With fromMediaStore it needs metadata with dateModified
     * above 0; otherwise the video duration must be above 0, so an empty or unreadable file counts
     * as missing.
     */
    fun hasResultFile(context: Context, fromMediaStore: Boolean = false): Boolean {
        if (resultUri != null) {
            if (fromMediaStore) {
                val info = MediaFileUtils.getMediaUriInfo(context.contentResolver, resultUri)
                if (info != null && info.dateModified > 0) {
                    return true
                }
            } else {
                return MediaMetadataUtils.getVideoDuration(context, resultUri) > 0
            }

        }
        return false
    }

    /**
     * Only cancellation gets its own text; the message passed to failure() sits in failStackTrace
     * and is not shown here.
     */
    val errorMessage: String
        get() {
            if (isCanceled) {
                return "Task canceled."
            }
            return "unknown error."
        }

    override fun toString(): String {
        return "SingleTaskResult(resultUri=$resultUri, fFmpegResult=$fFmpegResult)"
    }

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // writeParcelable accepts the null Uri that failure() creates, and readParcelable then
        // returns null.
        dest.writeParcelable(resultUri, flags)
        fFmpegResult.writeToParcel(dest, flags)
    }

    class ParcelCreator : Parcelable.Creator<SingleTaskResult> {

        override fun createFromParcel(source: Parcel): SingleTaskResult {
            return SingleTaskResult(
                source.readParcelable<Uri>(SingleTaskResult::class.java.classLoader), FFmpegResult.CREATOR.createFromParcel(source)
            )
        }

        override fun newArray(size: Int): Array<SingleTaskResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {
        /**
         * These codes match what FFmpegResult's factories set: 0 for success, -1 for a default or
         * error, 255 for cancel.
         */
        const val CODE_SUCCESS: Int = 0
        const val CODE_ERROR: Int = -1
        const val CODE_CANCELED: Int = 255

        fun success(resultUri: Uri, command: String = "", sessionId: Long = 0L): SingleTaskResult {
            return SingleTaskResult(resultUri, FFmpegResult.success(command, sessionId))
        }

        fun failure(errorMessage: String): SingleTaskResult {
            // Yields an empty cmd, session id 0 and code -1.
            return SingleTaskResult(null, FFmpegResult.create("", errorMessage))
        }

        @JvmField
        val CREATOR: Parcelable.Creator<SingleTaskResult> = ParcelCreator()
    }
}
