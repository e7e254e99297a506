/*
 * Carries an optional title and target package and class for sharing, and sends them through a
 * Parcel as three nullable strings.
 */
package com.lorretec.share

import android.os.Parcel
import android.os.Parcelable

data class ShareOptions(
    val title: String? = null,
    val packageName: String? = null,
    val className: String? = null
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Parcel strings may be null, so the empty instance also round-trips as all nulls.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.title)
        dest.writeString(this.packageName)
        dest.writeString(this.className)
    }

    companion object Companion {
        @JvmField
        val CREATOR: Parcelable.Creator<ShareOptions> = ShareOptionsCreator()

        @JvmStatic
        fun createEmpty(): ShareOptions {
            return ShareOptions(null, null, null)
        }
    }

    class ShareOptionsCreator : Parcelable.Creator<ShareOptions> {

        /**
         * Reads title, packageName and className in the same order they are written.
         */
        override fun createFromParcel(source: Parcel): ShareOptions {
            val title = source.readString()
            val packageName = source.readString()
            val className = source.readString()
            return ShareOptions(title, packageName, className)
        }

        override fun newArray(size: Int): Array<ShareOptions?> {
            return arrayOfNulls<ShareOptions>(size)
        }
    }
}
