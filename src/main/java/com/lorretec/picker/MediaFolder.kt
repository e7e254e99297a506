/*
 * Holds a named folder of MediaItem entries together with a selection flag. It compares and hashes
 * by path and name without regard to case, and can be sent through a Parcel. The total item
 * duration is computed lazily and cached, and the cache is not included in the parcel.
 */
package com.lorretec.picker

import android.os.Parcel
import android.os.Parcelable

open class MediaFolder : Parcelable {
    @JvmField
    var name: String

    @JvmField
    var path: String

    @JvmField
    var items: ArrayList<MediaItem>

    @JvmField
    var selected: Boolean

    // Sum of the item durations; 0 means it has not been computed yet
    @JvmField
    @Transient
    var cachedTotalDuration = 0L

    constructor() : this("", "", ArrayList(), false)

    constructor(
        name: String = "",
        path: String = "",
        items: ArrayList<MediaItem> = ArrayList(),
        selected: Boolean = false
    ) {
        this.name = name
        this.path = path
        this.items = items
        this.selected = selected
    }

    fun getFullPath(): String {
        // For example, path "/storage/Music" and name "Rock" give "/storage/Music/Rock".
        return "$path/$name"
    }

    fun getItemCount(): Int {
        return items.size
    }

    fun getTotalDuration(): Long {
        // A folder whose durations add up to 0 keeps the sentinel value, so it is summed again on
        // every call.
        if (cachedTotalDuration != 0L) {
            return cachedTotalDuration
        }

        var totalDuration = 0L
        for (item in items) {
            totalDuration += item.duration
        }
        cachedTotalDuration = totalDuration
        return totalDuration
    }

    fun getFirstItem(): MediaItem? {
        return if (items.isEmpty()) {
            null
        } else {
            items[0]
        }
    }

    override fun equals(other: Any?): Boolean {
        if (other is MediaFolder) {
            // Paths and names that differ only in case are equal, for example "Music" and "MUSIC".
            return other.path.equals(path, ignoreCase = true) &&
                    other.name.equals(name, ignoreCase = true)
        } else {
            // For non-folders this falls back to Any.equals, which is identity.
            return super.equals(other)
        }
    }

    override fun hashCode(): Int {
        // Uses case-folded hashes so that folders equal under the case-insensitive equals also
        // hash the same.
        return caseInsensitiveHash(name) * 31 + caseInsensitiveHash(path)
    }

    private fun caseInsensitiveHash(s: String): Int {
        var h = 0
        for (c in s) {
            // Folds each character to upper case and then to lower case, the same folding that
            // ignore-case string comparison uses, so "Rock" and "ROCK" produce the same value.
            h = 31 * h + Character.toLowerCase(Character.toUpperCase(c)).code
        }
        return h
    }

    override fun describeContents(): Int {
        return 0
    }

    /**
     * Write order is name, path, item count, the items, then selected as 1 or 0; createFromParcel
     * must read in exactly this order.
     */
    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(name)
        dest.writeString(path)

        dest.writeInt(items.size)
        for (id in items) {
            dest.writeParcelable(id, flags)
        }

        dest.writeInt(if (selected) 1 else 0)
    }

    companion object Companion {
        @JvmField
        val CREATOR: Parcelable.Creator<MediaFolder> = MediaFolderCreator()
    }

    class MediaFolderCreator : Parcelable.Creator<MediaFolder> {

        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(source: Parcel): MediaFolder {
            val name = source.readString()
            val path = source.readString()

            val itemCount = source.readInt()
            val items: ArrayList<MediaItem?> = ArrayList(itemCount)
            for (i in 0 until itemCount) {
                // Each item is read with this class's class loader and appended in its written
                // order.
                val item = source.readParcelable<MediaItem>(
                    MediaFolder::class.java.getClassLoader()
                )
                items.add(item)
            }

            val selected = source.readInt() != 0

            // Both strings were written from non-null fields, so the non-null assertions hold for
            // parcels written by writeToParcel.
            return MediaFolder(name!!, path!!, items as ArrayList<MediaItem>, selected)
        }

        override fun newArray(size: Int): Array<MediaFolder?> {
            return arrayOfNulls<MediaFolder>(size)
        }
    }
}
