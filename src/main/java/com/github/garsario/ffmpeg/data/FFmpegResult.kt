/*
 * Holds the outcome of one FFmpeg command (command text, session id, failure text and return code)
 * and moves it across a Parcel. writeToParcel and ParcelCreator must keep the same field order.
 * The companion factories fix the code: success gives 0, canceled gives 255, and none and create
 * default to -1.
 */
package com.github.garsario.ffmpeg.data

import android.os.Parcel
import android.os.Parcelable

class FFmpegResult(
    val cmd: String,
    val sessionId: Long = 0L,
    val failStackTrace: String = "",
    val code: Int = -1,
) : Parcelable {

    override fun toString(): String {
        return "FFmpegResult(cmd='$cmd', sessionId=$sessionId, failStackTrace='$failStackTrace', code=$code)"
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Writes the fields in the order cmd, sessionId, failStackTrace, code; createFromParcel reads
     * them back in that same order, so any change here needs the same change there.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(cmd)
        dest.writeLong(sessionId)
        dest.writeString(failStackTrace)
        dest.writeInt(code)
    }

    class ParcelCreator : Parcelable.Creator<FFmpegResult> {

        override fun createFromParcel(source: Parcel): FFmpegResult {
            // The !! cannot fail for data written by writeToParcel, because cmd and failStackTrace
            // are non-null Strings and are never written as null.
            return FFmpegResult(source.readString()!!, source.readLong(), source.readString()!!, source.readInt())
        }

        override fun newArray(size: Int): Array<FFmpegResult?> {
            return arrayOfNulls(size)
        }
    }

    companion object {

        fun none(): FFmpegResult {
            return FFmpegResult(cmd = "None", sessionId = 0, failStackTrace = "None", code = -1)
        }

        fun create(cmd: String, failStackTrace: String, sessionId: Long = 0L, code: Int = -1): FFmpegResult {
            return FFmpegResult(cmd, sessionId, failStackTrace, code)
        }

        fun success(cmd: String, sessionId: Long): FFmpegResult {
            return FFmpegResult(cmd, sessionId, "", 0)
        }

        fun canceled(cmd: String, sessionId: Long = 0L): FFmpegResult {
            // 255 is the same value as SingleTaskResult.CODE_CANCELED.
            return FFmpegResult(cmd, sessionId, "Canceled by user", code = 255)
        }

        @JvmField
        val CREATOR: Parcelable.Creator<FFmpegResult> = ParcelCreator()
    }
}
