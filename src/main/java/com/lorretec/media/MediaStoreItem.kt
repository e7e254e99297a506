/*
 * Pairs a media Uri with its MediaStoreInfo and parcels both as one flat record. The Uri is
 * written first, followed by the info's fields inline. Reading mirrors this order: the Uri is
 * read, then the same parcel goes to MediaStoreInfo.CREATOR to read the rest.
 */
package com.lorretec.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable

/**
 * MediaStore媒体信息
 */
data class MediaStoreItem(
    /**
     * 媒体Uri
     */
    val uri: Uri,

    /**
     * 媒体信息
     */
    val info: MediaStoreInfo
) : Parcelable {
    override fun describeContents() = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeParcelable(uri, flags)
        // Because info is written with no class-name header, the reader must call MediaStoreInfo's
        // creator itself rather than readParcelable.
        info.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaStoreItem> = MediaStoreItemCreator()

        class MediaStoreItemCreator : Parcelable.Creator<MediaStoreItem> {
            override fun createFromParcel(parcel: Parcel): MediaStoreItem = MediaStoreItem(
                parcel.readParcelable(MediaStoreItem::class.java.classLoader)!!,
                MediaStoreInfo.CREATOR.createFromParcel(parcel)
            )

            override fun newArray(size: Int) = arrayOfNulls<MediaStoreItem>(size)
        }
    }
}
