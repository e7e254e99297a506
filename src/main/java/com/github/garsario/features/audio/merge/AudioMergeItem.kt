/*
 * Holds one audio clip chosen for merging: its source Uri, display data, a color, and a mutable
 * trim window and volume. By default endTime equals duration, so clipDuration covers the whole
 * file; startTime 2000 with endTime 5000 gives 3000. Parcelable is implemented by hand, so the
 * secondary constructor must read fields in exactly the order writeToParcel writes them.
 */
package com.github.garsario.features.audio.merge

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * 音频合并项目数据类
 *
 * 代表要合并的单个音频文件
 */
data class AudioMergeItem(
    val uri: Uri,
    val displayName: String,
    val duration: Long,
    val size: Long,
    val color: Int,
    var startTime: Long = 0L,
    var endTime: Long = duration,
    var volume: Float = 1.0f
) : Parcelable {
    /**
     * The !! calls throw if the Uri or name in the parcel is null.
     */
    constructor(parcel: Parcel) : this(
        parcel.readParcelable<Uri>(AudioMergeItem::class.java.classLoader)!!,
        parcel.readString()!!,
        parcel.readLong(),
        parcel.readLong(),
        parcel.readInt(),
        parcel.readLong(),
        parcel.readLong(),
        parcel.readFloat()
    )

    /** 起止时间之间的时长 */
    val clipDuration: Long
        get() = endTime - startTime

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeParcelable(uri, flags)
        parcel.writeString(displayName)
        parcel.writeLong(duration)
        parcel.writeLong(size)
        parcel.writeInt(color)
        parcel.writeLong(startTime)
        parcel.writeLong(endTime)
        parcel.writeFloat(volume)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioMergeItem> {
            override fun createFromParcel(parcel: Parcel) = AudioMergeItem(parcel)
            override fun newArray(size: Int) = arrayOfNulls<AudioMergeItem>(size)
        }
    }
}
