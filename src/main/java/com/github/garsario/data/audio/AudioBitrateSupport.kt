/*
 * Holds an audio format's bitrate range, its default bitrates and its VBR quality, and writes them
 * to a Parcel and reads them back in one fixed field order.
 */
package com.github.garsario.data.audio

import android.os.Parcel
import android.os.Parcelable

data class AudioBitrateSupport(
    val supportType: BitrateType,
    val min: Int,
    val max: Int,
    val defaultBitrates: List<Int> = emptyList(),
    val vbrQuality: AudioVbrQuality
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(supportType.name)
        dest.writeInt(min)
        dest.writeInt(max)
        // Writes the list length first; for example, [128, 192] is written as 2, 128, 192 so the
        // reader knows how many ints to take.
        dest.writeInt(defaultBitrates.size)
        for (bitrate in defaultBitrates) {
            dest.writeInt(bitrate)
        }
        // Written inline rather than as a nested Parcelable, so createFromParcel must read it
        // through AudioVbrQuality.CREATOR at this same position.
        vbrQuality.writeToParcel(dest, flags)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<AudioBitrateSupport> = object : Parcelable.Creator<AudioBitrateSupport> {
            override fun createFromParcel(parcel: Parcel): AudioBitrateSupport {
                // Throws if the parcel holds null here or a name that is not a BitrateType
                // constant.
                val supportType = BitrateType.valueOf(parcel.readString()!!)
                val min = parcel.readInt()
                val max = parcel.readInt()
                val defSize = parcel.readInt()
                val defs = ArrayList<Int>(defSize)
                for (i in 0 until defSize) {
                    defs.add(parcel.readInt())
                }
                val vbr = AudioVbrQuality.CREATOR.createFromParcel(parcel)
                return AudioBitrateSupport(
                    supportType,
                    min,
                    max,
                    defs,
                    vbr
                )
            }

            override fun newArray(size: Int): Array<AudioBitrateSupport?> = arrayOfNulls(size)
        }
    }
}
