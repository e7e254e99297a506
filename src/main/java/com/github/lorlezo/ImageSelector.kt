/*
 * Options travels to the picker screen as a Parcelable extra; its builder methods set the media
 * type code, count, style and request code and return the same Options for chaining. start
 * launches ImageSelectorActivity for a result, and getSelectedItems reads the picked MediaItem
 * list back from the result Intent, with an empty list when there is none. defaultStyle builds
 * light or dark colours, and mergeStyles fills in the colours a style leaves at 0.
 */
package com.github.lorlezo

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Parcel
import android.os.Parcelable
import com.lorretec.picker.MediaItem

/**
 * Opens a picker screen with its Options and reads back what was picked. Media types: 0 videos,
 * 1 pictures, 2 GIFs, 3 pictures without GIFs, 4 audio.
 */
object ImageSelector {
    private const val EXTRA_OPTIONS = "data_options"
    private const val EXTRA_RESULT = "select_media"

    /**
     * The Parcel constructor reads fields in the order writeToParcel writes them; a field added to
     * one must go to the same place in the other.
     */
    class Options() : Parcelable {
        var mediaType = 1
        var style: SelectStyle? = null
        var maxSelectCount = 1
        var isAdHidden = false
        var selectedItems = ArrayList<MediaItem>()
        var requestCode = 0

        /**
         * Each builder returns this Options, so calls chain.
         */
        fun maxCount(count: Int) = apply { maxSelectCount = count }
        fun selectStyle(style: SelectStyle) = apply { this.style = style }
        fun style(style: SelectStyle) = selectStyle(style)
        fun requestCode(code: Int) = apply { requestCode = code }

        /** Audio. */
        fun mainMode() = apply { mediaType = 4 }

        /** Videos. */
        fun altMode() = apply { mediaType = 0 }
        /**
         * Sets the same type code as altMode.
         */
        fun onlyVideos() = apply { mediaType = 0 }
        fun onlyImages() = apply { mediaType = 3 }
        fun imagesAndVideos() = apply { mediaType = 1 }

        constructor(parcel: Parcel) : this() {
            mediaType = parcel.readInt()
            style = parcel.readParcelable(SelectStyle::class.java.classLoader)
            maxSelectCount = parcel.readInt()
            // The flag travels as a byte, 1 for true and 0 for false.
            isAdHidden = parcel.readByte() != 0.toByte()
            // A missing list reads back as an empty one.
            selectedItems = parcel.createTypedArrayList(MediaItem.CREATOR) ?: ArrayList()
            requestCode = parcel.readInt()
        }

        override fun writeToParcel(dest: Parcel, flags: Int) {
            dest.writeInt(mediaType)
            dest.writeParcelable(style, flags)
            dest.writeInt(maxSelectCount)
            dest.writeByte(if (isAdHidden) 1 else 0)
            dest.writeTypedList(selectedItems)
            dest.writeInt(requestCode)
        }

        override fun describeContents() = 0

        /**
         * Named CREATOR, the name Android looks for when it rebuilds a Parcelable.
         */
        companion object CREATOR : Parcelable.Creator<Options> {
            override fun createFromParcel(parcel: Parcel) = Options(parcel)
            override fun newArray(size: Int): Array<Options?> = arrayOfNulls(size)
        }
    }

    /**
     * The class is a parameter, so any picker screen can receive the same Options.
     */
    fun createIntent(activity: Activity, options: Options, clazz: Class<*>): Intent =
        Intent(activity, clazz).putExtra(EXTRA_OPTIONS, options)

    /** Opens ImageSelectorActivity; the result comes back to the activity under options.requestCode. */
    fun start(activity: Activity, options: Options) {
        // The request code comes from the options, so the caller matches the result by the code it
        // set.
        activity.startActivityForResult(createIntent(activity, options, ImageSelectorActivity::class.java), options.requestCode)
    }

    /** Black on white for a light screen, white on black for a dark one. */
    fun defaultStyle(context: Context, light: Boolean): SelectStyle = SelectStyle().apply {
        this.light = light
        backgroundColor = if (light) Color.WHITE else Color.BLACK
        textColor = if (light) Color.BLACK else Color.WHITE
        iconColor = Color.GRAY
        // The theme's colour applies only when context is an Activity; otherwise the button text
        // is blue.
        buttonTextColor = (context as? Activity)?.let { UiUtils.getThemeColor(it) } ?: Color.BLUE
    }

    /** Gives each colour the target leaves at 0 the default's. */
    fun mergeStyles(defaultStyle: SelectStyle, target: SelectStyle) {
        // A value of 0 counts as unset, so a colour of 0 in the target is always replaced.
        if (target.backgroundColor == 0) target.backgroundColor = defaultStyle.backgroundColor
        if (target.textColor == 0) target.textColor = defaultStyle.textColor
        if (target.iconColor == 0) target.iconColor = defaultStyle.iconColor
        if (target.buttonTextColor == 0) target.buttonTextColor = defaultStyle.buttonTextColor
    }

    /** The items a picker returned, or none. */
    fun getSelectedItems(data: Intent?): ArrayList<MediaItem> =
        data?.getParcelableArrayListExtra<MediaItem>(EXTRA_RESULT) ?: ArrayList()

    /**
     * Another name for getSelectedItems.
     */
    fun obtainResult(data: Intent?): ArrayList<MediaItem> = getSelectedItems(data)
}
