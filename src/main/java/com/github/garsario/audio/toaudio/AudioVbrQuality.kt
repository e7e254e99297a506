/*
 * Carries one VBR quality option (level, description text, recommended flag) through a Parcel;
 * writeToParcel and createFromParcel must keep the same field order, with the Boolean stored as
 * the int 1 or 0.
 */
package com.github.garsario.audio.toaudio

import android.os.Parcel
import android.os.Parcelable

/**
 * 音频 VBR 质量。
 *
 * - level：质量等级标识
 * - description：说明文字
 * - recommend：是否为推荐档位
 */
data class AudioVbrQuality(
    val level: String,
    val description: String,
    val recommend: Boolean = false
) : Parcelable {

    override fun describeContents(): Int = 0

    override fun writeToParcel(dest: Parcel, flags: Int) {
        dest.writeString(this.level)
        dest.writeString(this.description)
        dest.writeInt(if (this.recommend) 1 else 0)
    }

    companion object CREATOR : Parcelable.Creator<AudioVbrQuality> {
        override fun createFromParcel(parcel: Parcel): AudioVbrQuality {
            // Reads in write order; a null string from the parcel throws NullPointerException
            // through the non-null assertion.
            return AudioVbrQuality(
                parcel.readString()!!,
                parcel.readString()!!,
                parcel.readInt() != 0
            )
        }

        override fun newArray(size: Int): Array<AudioVbrQuality?> {
            return arrayOfNulls(size)
        }
    }
}
