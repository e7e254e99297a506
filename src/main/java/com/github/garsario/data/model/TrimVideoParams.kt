/*
 * Describes a video trim by type, left and right times within totalDuration, split points and
 * output name, and carries it through Parcels; the write and read sides must keep the same field
 * order.
 */
package com.github.garsario.data.model

import android.os.Parcel
import android.os.Parcelable

import com.github.garsario.data.feature.TrimType

/**
 * Parameters for trimming a video.
 * Holds the type of trim, left/right times, split points, and output filename.
 */
class TrimVideoParams(
    val totalDuration: Long,
    val trimType: Int,
    val leftTime: Long,
    val rightTime: Long,
    val splits: ArrayList<Long>,
    val outputFilename: String,
) : Parcelable {
    /**
     * For CUT_MIDDLE, total 10000, left 2000 and right 7000 give 2000 + 3000 = 5000; for DEFAULT
     * the span between the times is used, 7000 - 2000 = 5000; any other type yields 0.
     */
    fun calculateDuration(): Long {
        if (trimType == TrimType.CUT_MIDDLE.value) {
            return leftTime + (totalDuration - rightTime)
        }
        if (trimType == TrimType.DEFAULT.value) {
            return rightTime - leftTime
        }
        return 0
    }

    /**
     * Maps the stored Int back to its enum entry, falling back to DEFAULT when no entry matches.
     */
    fun findTrimType(): TrimType =
        TrimType.entries.find { it.value == trimType } ?: TrimType.DEFAULT

    override fun describeContents(): Int = 0
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeLong(totalDuration)
        dest.writeInt(trimType)
        dest.writeLong(leftTime)
        dest.writeLong(rightTime)
        // The split count is written first so createFromParcel knows how many Long values to read
        // back.
        dest.writeInt(splits.size)
        splits.forEach(dest::writeLong)
        dest.writeString(outputFilename)
    }

    override fun toString(): String {
        return "TrimVideoParams(trimType=$trimType, leftTime=$leftTime, rightTime=$rightTime, splits=$splits)"
    }

    companion object CREATOR : Parcelable.Creator<TrimVideoParams> {
        override fun createFromParcel(parcel: Parcel): TrimVideoParams =
            TrimVideoParams(
                totalDuration = parcel.readLong(),
                trimType = parcel.readInt(),
                leftTime = parcel.readLong(),
                rightTime = parcel.readLong(),
                splits = parcel.readInt().let { count ->
                    ArrayList<Long>(count).also {
                        repeat(count) { _ -> it.add(parcel.readLong()) }
                    }
                },
                outputFilename = parcel.readString()!!
            )

        override fun newArray(size: Int): Array<TrimVideoParams?> = arrayOfNulls(size)
    }
}
