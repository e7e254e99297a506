package com.github.daldeno.features.doc

import android.os.Parcel
import android.os.Parcelable
import androidx.annotation.LayoutRes

/** One entry of a document page: its title, and the layout shown when it is opened. */
class DocItem(val title: String, @LayoutRes val contentLayoutRes: Int) : Parcelable {
    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(title)
        dest.writeInt(contentLayoutRes)
    }

    companion object CREATOR : Parcelable.Creator<DocItem> {
        override fun createFromParcel(parcel: Parcel) = DocItem(parcel.readString()!!, parcel.readInt())
        override fun newArray(size: Int): Array<DocItem?> = arrayOfNulls(size)
    }
}

/** A tab of the document pages and its entries. */
class DocTab(val title: String, val items: List<DocItem>)
