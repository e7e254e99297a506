/*
 * Holds a start/end pair of Long values and moves it through a Parcel, writing start then end and
 * reading them back in that order.
 */
package com.github.garsario.data.model

import android.os.Parcel
import android.os.Parcelable

/**
 * A time range with a start and an end.
 */
data class TimeRange(val start: Long, val end: Long) : Parcelable {
    override fun describeContents(): Int = 0
    override fun toString(): String = "TimeRange(start=$start, end=$end)"
    /**
     * Field order here must match the reads in createFromParcel.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(start)
        dest.writeLong(end)
    }

    companion object CREATOR : Parcelable.Creator<TimeRange> {
        override fun createFromParcel(parcel: Parcel): TimeRange =
            TimeRange(parcel.readLong(), parcel.readLong())

        override fun newArray(size: Int): Array<TimeRange?> = arrayOfNulls(size)
    }
}
