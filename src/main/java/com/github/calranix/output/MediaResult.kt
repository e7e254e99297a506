/*
 * Bundles a session's final status, its output items, counts, optional error and log lines into
 * one Parcelable. Writing flattens nested FfmpegOutputItem and ResultError records inline through
 * their own writeToParcel, and reading calls their CREATORs at the same positions, so the field
 * order in both methods must match exactly.
 */
package com.github.calranix.output

import android.os.Parcel
import android.os.Parcelable
import java.util.ArrayList

/**
 * MediaResult represents the final outcome for a session.
 */
data class MediaResult(
    val status: ResultStatus,
    val items: List<FfmpegOutputItem> = emptyList(),
    val totalCount: Int = 0,
    val successCount: Int = items.size,
    val error: ResultError? = null,
    val logs: List<String> = emptyList(),
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // The status travels as its enum name; valueOf on read throws IllegalArgumentException if
        // the name matches no ResultStatus constant.
        dest.writeString(status.name)
        dest.writeInt(items.size)
        items.forEach { it.writeToParcel(dest, flags) }
        dest.writeInt(totalCount)
        dest.writeInt(successCount)
        // A 1/0 flag precedes the error so the reader knows whether a ResultError record follows.
        if (error != null) {
            dest.writeInt(1)
            error.writeToParcel(dest, flags)
        } else {
            dest.writeInt(0)
        }
        dest.writeStringList(logs)
    }

    companion object CREATOR : Parcelable.Creator<MediaResult> {
        override fun createFromParcel(parcel: Parcel): MediaResult {
            val status = ResultStatus.valueOf(parcel.readString()!!)
            val size = parcel.readInt()
            val items = ArrayList<FfmpegOutputItem>(size)
            repeat(size) { items.add(FfmpegOutputItem.CREATOR.createFromParcel(parcel)) }
            val totalCount = parcel.readInt()
            val successCount = parcel.readInt()
            val hasError = parcel.readInt() != 0
            val error = if (hasError) ResultError.CREATOR.createFromParcel(parcel) else null
            val logs = parcel.createStringArrayList()!!
            return MediaResult(status, items, totalCount, successCount, error, logs)
        }
        override fun newArray(size: Int): Array<MediaResult?> = arrayOfNulls(size)
    }
}
