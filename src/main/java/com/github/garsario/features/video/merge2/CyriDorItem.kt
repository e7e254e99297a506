/*
 * Holds one source clip for merging: its URI, name, length, frame size and rotation, plus an
 * editable trim range, audio flag, thumbnail paths and playback progress. Getters turn the
 * rotation into an on-screen size and the trim range into fractions and a trimmed length. The
 * Parcelable part writes every field in a fixed order, and CREATOR reads them back in that same
 * order.
 */
package com.github.garsario.features.video.merge2

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

data class CyriDorItem(
    val uri: Uri,
    val fileName: String,
    val duration: Long,
    val width: Int,
    val height: Int,
    val rotation: Int,
    var trimStartMs: Long = 0L,
    var trimEndMs: Long = duration,
    var includeAudio: Boolean = true,
    var thumbnailPaths: List<String> = emptyList(),
    var currentPlaybackProgress: Float = 0f
) : Parcelable {

    /** 考虑旋转后的显示尺寸 */
    val displayWidth: Int get() = if (rotation == 90 || rotation == 270) height else width
    /**
     * Rotation 90 or 270 swaps the axes, so a 1920x1080 clip with rotation 90 shows as 1080 wide
     * and 1920 high; any other rotation value keeps the stored size.
     */
    val displayHeight: Int get() = if (rotation == 90 || rotation == 270) width else height

    /** 裁剪起始位置占总时长的比例 0f~1f */
    val trimStartFraction: Float get() = if (duration > 0) trimStartMs.toFloat() / duration else 0f
    /** 裁剪结束位置占总时长的比例 0f~1f */
    val trimEndFraction: Float get() = if (duration > 0) trimEndMs.toFloat() / duration else 1f

    /**
     * Coerced to zero so an end set before the start yields 0, not a negative length; for example,
     * start 5000 and end 3000 gives 0.
     */
    fun getTrimmedDurationMs(): Long = (trimEndMs - trimStartMs).coerceAtLeast(0L)

    override fun describeContents(): Int = 0

    /**
     * The write order here must match the read order in createFromParcel exactly; includeAudio is
     * stored as the int 1 or 0.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        dest.writeString(fileName)
        dest.writeLong(duration)
        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(rotation)
        dest.writeLong(trimStartMs)
        dest.writeLong(trimEndMs)
        dest.writeInt(if (includeAudio) 1 else 0)
        dest.writeStringList(thumbnailPaths)
        dest.writeFloat(currentPlaybackProgress)
    }

    companion object CREATOR : Parcelable.Creator<CyriDorItem> {
        /**
         * Reads fields in write order and passes trimEndMs explicitly, so the constructor default
         * of duration is not used; the !! makes a missing uri, name or list throw.
         */
        override fun createFromParcel(p: Parcel) = CyriDorItem(
            uri = p.readParcelable(CyriDorItem::class.java.classLoader)!!,
            fileName = p.readString()!!,
            duration = p.readLong(),
            width = p.readInt(),
            height = p.readInt(),
            rotation = p.readInt(),
            trimStartMs = p.readLong(),
            trimEndMs = p.readLong(),
            includeAudio = p.readInt() != 0,
            thumbnailPaths = p.createStringArrayList()!!,
            currentPlaybackProgress = p.readFloat()
        )

        override fun newArray(size: Int) = arrayOfNulls<CyriDorItem>(size)
    }
}
