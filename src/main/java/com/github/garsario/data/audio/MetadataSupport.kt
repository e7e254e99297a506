/*
 * Records whether a format supports tags and cover art, along with a comment, and writes these to
 * a Parcel as two ints and a string.
 */
package com.github.garsario.data.audio

import android.os.Parcel
import android.os.Parcelable

data class MetadataSupport(
    val supportsTag: Boolean,
    val supportsCover: Boolean,
    val comment: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        // Each boolean is written as 1 or 0, and the reader treats any non-zero value as true.
        dest.writeInt(if (supportsTag) 1 else 0)
        dest.writeInt(if (supportsCover) 1 else 0)
        dest.writeString(comment)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MetadataSupport> = object : Parcelable.Creator<MetadataSupport> {
            override fun createFromParcel(parcel: Parcel): MetadataSupport {
                // Reads tag, then cover, then comment, matching the write order; a null comment
                // throws on the non-null assertion.
                return MetadataSupport(
                    parcel.readInt() != 0,
                    parcel.readInt() != 0,
                    parcel.readString()!!
                )
            }

            override fun newArray(size: Int): Array<MetadataSupport?> = arrayOfNulls(size)
        }
    }
}
