/*
 * Describes a failure with an integer code, message and string extras, and parcels them in the
 * order code, message, extra count, then key/value pairs; createFromParcel reads them back in the
 * same sequence.
 */
package com.github.calranix.output

import android.os.Parcel
import android.os.Parcelable
import java.util.LinkedHashMap

/**
 * Error information attached to a MediaResult.
 */
data class ResultError(
    val code: Int,
    val message: String,
    val extra: Map<String, String> = emptyMap(),
) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeInt(code)
        dest.writeString(message)
        dest.writeInt(extra.size)
        extra.forEach { (k, v) -> dest.writeString(k); dest.writeString(v) }
    }

    companion object CREATOR : Parcelable.Creator<ResultError> {
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(parcel: Parcel): ResultError {
            val code = parcel.readInt()
            val message = parcel.readString()!!
            val sz = parcel.readInt()
            val extra = LinkedHashMap<String?, String?>(sz)
            // Key is read before value in each iteration; with a count of zero the loop never runs
            // and an empty map results.
            repeat(sz) { extra[parcel.readString()] = parcel.readString() }
            return ResultError(code, message, extra as Map<String, String>)
        }
        override fun newArray(size: Int): Array<ResultError?> = arrayOfNulls(size)
    }
}
