/*
 * Carries one output record (path, MIME type, session id and string extras) across Android
 * Parcels. writeToParcel and CREATOR.createFromParcel must stay in lockstep: fields go in the
 * order path, type, session id, then an entry count and alternating key and value strings.
 */
package com.github.calranix.output

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap

/**
 * Individual output item
 */
data class FfmpegOutputItem(
    val outputPath: String,
    val mimeType: String,
    val sessionId: Long,
    val extra: Map<String, String> = emptyMap(),
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(outputPath)
        dest.writeString(mimeType)
        dest.writeLong(sessionId)
        dest.writeInt(extra.size)
        extra.forEach { (k, v) -> dest.writeString(k); dest.writeString(v) }
    }

    companion object CREATOR : Parcelable.Creator<FfmpegOutputItem> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): FfmpegOutputItem {
            val outputPath = parcel.readString()!!
            val mimeType = parcel.readString()!!
            val sessionId = parcel.readLong()
            val sz = parcel.readInt()
            val extra = LinkedHashMap<String?, String?>(sz)
            // Each pass reads the key before the value, mirroring the write order, and
            // LinkedHashMap keeps entries in parceled order.
            repeat(sz) { extra[parcel.readString()] = parcel.readString() }
            return FfmpegOutputItem(outputPath, mimeType, sessionId, extra as Map<String, String>)
        }
        override fun newArray(size: Int): Array<FfmpegOutputItem?> = arrayOfNulls(size)
    }
}
