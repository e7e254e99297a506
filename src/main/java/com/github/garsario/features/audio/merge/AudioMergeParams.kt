/*
 * Bundles the clips to merge with the output file name and folder so they can travel as one
 * Parcelable. Items are written inline as a count followed by each item's own fields, so reading
 * must rebuild them through AudioMergeItem.CREATOR in the same order.
 */
package com.github.garsario.features.audio.merge

import android.os.Parcel
import android.os.Parcelable

/**
 * 音频合并参数数据类
 *
 * 用于封装合并配置参数
 */
data class AudioMergeParams(
    val items: List<AudioMergeItem>,
    val outputFileName: String,
    val outputFolderPath: String
) : Parcelable {
    /**
     * The count read first fixes how many items are consumed before the two strings; any mismatch
     * with writeToParcel misaligns every later read.
     */
    constructor(parcel: Parcel) : this(
        parcel.readInt().let { size ->
            ArrayList<AudioMergeItem>(size).also { list ->
                repeat(size) {
                    list.add(AudioMergeItem.CREATOR.createFromParcel(parcel))
                }
            }
        },
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeInt(items.size)
        items.forEach { it.writeToParcel(parcel, flags) }
        parcel.writeString(outputFileName)
        parcel.writeString(outputFolderPath)
    }

    override fun describeContents(): Int = 0

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<AudioMergeParams> {
            override fun createFromParcel(parcel: Parcel) = AudioMergeParams(parcel)
            override fun newArray(size: Int) = arrayOfNulls<AudioMergeParams>(size)
        }

        /**
         * Passes straight to the primary constructor; no check of items or paths happens here.
         */
        fun create(
            items: List<AudioMergeItem>,
            outputFileName: String,
            outputFolderPath: String
        ): AudioMergeParams {
            return AudioMergeParams(items, outputFileName, outputFolderPath)
        }
    }
}
