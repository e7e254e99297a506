/*
 * Holds one media record as mutable properties with empty or zero defaults, so a record can be
 * built empty and filled in field by field. isImage, isVideo and isAudio are derived from mimeType
 * through MimeExtensions on every read, so they follow later changes to mimeType. writeToParcel
 * and the nested creator's createFromParcel form a pair. The creator reads the values by position
 * into the constructor, so its read order must match the write order exactly.
 */
package com.lorretec.media

import android.os.Parcel
import android.os.Parcelable
import app.mime.MimeExtensions

/**
 * 媒体信息
 */
data class MediaStoreInfo(
    /**
     * 媒体ID
     */
    var id: Long = 0L,

    /**
     * 媒体文件名称
     */
    var displayName: String = "",

    /**
     * 媒体类型
     */
    var mimeType: String = "",

    /**
     * 媒体文件路径
     */
    @Deprecated("Use relativePath instead")
    var data: String = "",

    /**
     * 媒体相对路径
     */
    var relativePath: String = "",

    /**
     * 媒体文件大小
     */
    var size: Long = 0L,

    /**
     * 添加时间
     */
    var dateAdded: Long = 0L,

    /**
     * 修改时间
     */
    var dateModified: Long = 0L,

    /**
     * 拍照时间
     */
    var dateTaken: Long = 0L,

    /**
     * 媒体宽度
     */
    var width: Int = 0,

    /**
     * 媒体高度
     */
    var height: Int = 0,

    /**
     * 媒体旋转角度
     */
    var rotate: Int = 0,

    /**
     * 播放时长
     */
    var duration: Long = 0L,

    /**
     * XMP扩展信息
     */
    var xmp: String = ""
) : Parcelable {
    /**
     * 是否是图片类型
     */
    val isImage: Boolean get() {
        return MimeExtensions.isImage(mimeType)
    }

    /**
     * 是否是视频类型
     */
    val isVideo: Boolean get() {
        return MimeExtensions.isVideo(mimeType)
    }

    /**
     * 是否是音频类型
     */
    val isAudio: Boolean get() {
        return MimeExtensions.isAudio(mimeType)
    }

    override fun describeContents() = 0
    /**
     * The write order here is the wire format: a long, four strings, a long, three longs, three
     * ints, a long, then a string. createFromParcel reads by position, so adding, removing or
     * reordering a field on only one side shifts every later value.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(id)
        dest.writeString(displayName)
        dest.writeString(mimeType)
        // The deprecated data field is still written. Dropping it here without also dropping its
        // read would misalign relativePath and every field after it.
        dest.writeString(data)
        dest.writeString(relativePath)

        dest.writeLong(size)

        dest.writeLong(dateAdded)
        dest.writeLong(dateModified)
        dest.writeLong(dateTaken)

        dest.writeInt(width)
        dest.writeInt(height)
        dest.writeInt(rotate)
        dest.writeLong(duration)
        dest.writeString(xmp)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaStoreInfo> = MediaStoreInfoCreator()

        /**
         * MediaStoreItem calls this creator directly through CREATOR to read a record embedded
         * inline in its own parcel.
         */
        class MediaStoreInfoCreator : Parcelable.Creator<MediaStoreInfo> {
            // Values are read in constructor declaration order: id, displayName, mimeType, data,
            // relativePath, size, dateAdded, dateModified, dateTaken, width, height, rotate,
            // duration, xmp. Strings use !! because writeToParcel writes only non-null values, so
            // a null from a malformed parcel throws.
            override fun createFromParcel(parcel: Parcel): MediaStoreInfo = MediaStoreInfo(
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readInt(),
                parcel.readLong(),
                parcel.readString()!!
            )

            override fun newArray(size: Int) = arrayOfNulls<MediaStoreInfo>(size)
        }
    }
}
