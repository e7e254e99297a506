/*
 * Describes where a media item comes from as one of three sealed variants: an asset path, a file
 * system path or an existing Uri. Each variant can turn itself into a Uri through toUri and can
 * travel through a Parcel. Each variant writes exactly one value, and its nested creator reads
 * that same value back, so the two sides must change together. Android looks up a Parcelable's
 * creator on the concrete class, so each variant exposes its own @JvmField CREATOR and the sealed
 * parent declares none.
 */
package com.lorretec.media

import android.net.Uri
import android.os.Parcel
import android.os.Parcelable
import uri.UriFactory
import java.io.File

/**
 * 媒体数据源
 */
sealed class AndSource : Parcelable {
    /**
     * Callers holding any variant can get a Uri without knowing which variant it is.
     */
    abstract fun toUri(): Uri

    /**
     * Asset文件
     */
    data class FromAssets(val assetsRelativePath: String) : AndSource() {
        override fun toUri(): Uri {
            // Conversion is delegated to UriFactory with the raw relative path, and no prefix is
            // added here.
            return UriFactory.createUri(assetsRelativePath)
        }

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(assetsRelativePath)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FromAssets> = FromAssetsCreator()
        }

        class FromAssetsCreator : Parcelable.Creator<FromAssets> {
            /**
             * The !! relies on writeToParcel having written a non-null string, which holds because
             * assetsRelativePath is non-nullable. A malformed parcel throws instead.
             */
            override fun createFromParcel(parcel: Parcel): FromAssets = FromAssets(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<FromAssets>(size)
        }
    }

    /**
     * 本地文件
     */
    data class FromFile(val path: String) : AndSource() {
        /**
         * Builds a new File on each access instead of caching one, so path stays the only state
         * that is kept and parcelled.
         */
        val file: File get() = File(path)
        override fun toUri(): Uri {
            return Uri.fromFile(file)
        }

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeString(path)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FromFile> = FromFileCreator()
        }

        class FromFileCreator : Parcelable.Creator<FromFile> {
            override fun createFromParcel(parcel: Parcel): FromFile = FromFile(parcel.readString()!!)
            override fun newArray(size: Int) = arrayOfNulls<FromFile>(size)
        }
    }

    /**
     * Android Uri
     */
    data class FromUri(val uri: Uri) : AndSource() {
        override fun toUri(): Uri {
            return uri
        }

        override fun describeContents() = 0
        override fun writeToParcel(dest: Parcel, flags: Int) {
            // Passes flags through so the Uri's own writeToParcel sees the same write context.
            dest.writeParcelable(uri, flags)
        }

        companion object {
            @JvmField
            val CREATOR: Parcelable.Creator<FromUri> = FromUriCreator()
        }

        class FromUriCreator : Parcelable.Creator<FromUri> {
            /**
             * FromUri's class loader resolves the Uri's concrete class. If null was written, !!
             * turns it into an exception.
             */
            override fun createFromParcel(parcel: Parcel): FromUri = FromUri(parcel.readParcelable(FromUri::class.java.classLoader)!!)
            override fun newArray(size: Int) = arrayOfNulls<FromUri>(size)
        }
    }
}
