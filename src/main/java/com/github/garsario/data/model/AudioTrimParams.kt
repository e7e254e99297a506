/*
 * Carries an audio trim request (start, end, total length, output name and an enabled flag)
 * through Android Parcels; writeToParcel and CREATOR must write and read the five fields in the
 * same order.
 */
package com.github.garsario.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * Parameters for trimming an audio file, including the output filename.
 */
class AudioTrimParams(
    val startTime: Long,
    val endTime: Long,
    val totalDuration: Long,
    val outputFilename: String,
    val enabled: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(startTime)
        dest.writeLong(endTime)
        dest.writeLong(totalDuration)
        dest.writeString(outputFilename)
        // The Boolean is stored as an Int, 1 for true and 0 for false; on read any non-zero value
        // counts as true.
        dest.writeInt(if (enabled) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AudioTrimParams> {
        override fun createFromParcel(parcel: Parcel): AudioTrimParams =
            AudioTrimParams(
                parcel.readLong(),
                parcel.readLong(),
                parcel.readLong(),
                parcel.readString()!!,
                parcel.readInt() != 0
            )

        override fun newArray(size: Int): Array<AudioTrimParams?> = arrayOfNulls(size)
    }
}
