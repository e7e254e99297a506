/*
 * Parcelable holder for three integer video-compression settings (width, height and bitrate) so
 * they can travel in an Intent or Bundle. writeToParcel and the Parcel constructor must handle the
 * fields in the same order, and CREATOR rebuilds instances through that constructor.
 */
package com.github.garsario.data.model;

import android.os.Parcel;
import android.os.Parcelable;

public class CompressVideoParams implements Parcelable {

    public int width;
    public int height;
    public int bitrate;

    public CompressVideoParams(int width, int height, int bitrate) {
        this.width = width;
        this.height = height;
        this.bitrate = bitrate;
    }

    public String toString() {
        return "CompressVideoParams{width=" + width + ", height=" + height + ", bitrate=" + bitrate + '}';
    }

    public int describeContents() {
        return 0;
    }

    /**
     * The order width, height, bitrate must match the reads in the Parcel constructor, or values
     * land in the wrong fields.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeInt(this.bitrate);
    }

    public CompressVideoParams(Parcel in) {
        this.width = in.readInt();
        this.height = in.readInt();
        this.bitrate = in.readInt();
    }

    /**
     * Android finds this static CREATOR field by reflection to unparcel instances; newArray only
     * allocates an array of null slots.
     */
    public static final Parcelable.Creator<CompressVideoParams> CREATOR =
            new Creator<CompressVideoParams>() {
                @Override
                public CompressVideoParams createFromParcel(Parcel in) {
                    return new CompressVideoParams(in);
                }

                @Override
                public CompressVideoParams[] newArray(int size) {
                    return new CompressVideoParams[size];
                }
            };
}
