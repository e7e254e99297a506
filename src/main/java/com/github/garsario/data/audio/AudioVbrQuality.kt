/*
 * Pairs a VBR quality level with its bitrate label and writes them to a Parcel as an int followed
 * by a string.
 */
package com.github.garsario.data.audio

import android.os.Parcel
import android.os.Parcelable

data class AudioVbrQuality(
    val quality: Int,
    val bitrate: String
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(quality)
        dest.writeString(bitrate)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioVbrQuality> = object : Parcelable.Creator<AudioVbrQuality> {
            override fun createFromParcel(parcel: Parcel): AudioVbrQuality {
                // Reads the fields in the order they were written; the non-null assertion throws
                // if the string slot held null.
                return AudioVbrQuality(parcel.readInt(), parcel.readString()!!)
            }

            override fun newArray(size: Int): Array<AudioVbrQuality?> = arrayOfNulls(size)
        }
    }
}
