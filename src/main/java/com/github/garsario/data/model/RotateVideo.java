/*
 * Parcelable holder for a rotation value and horizontal and vertical flip flags. writeToParcel
 * stores the rotation as an int and each flag as a byte, and the Parcel constructor reads them
 * back in that order.
 */
package com.github.garsario.data.model;

import android.os.Parcel;
import android.os.Parcelable;

@SuppressWarnings("unused")
public class RotateVideo implements Parcelable {

    public int rotation;
    public boolean horizontalFlip;
    public boolean verticalFlip;

    /**
     * Leaves rotation at 0 and both flips false, the Java defaults.
     */
    public RotateVideo() {
    }

    public int describeContents() {
        return 0;
    }

    /**
     * Order is rotation, horizontalFlip, verticalFlip. Each flag is a byte of 1 or 0, and the
     * Parcel constructor must read them in the same order.
     */
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.rotation);
        dest.writeByte(horizontalFlip ? (byte) 1 : (byte) 0);
        dest.writeByte(verticalFlip ? (byte) 1 : (byte) 0);
    }

    public RotateVideo(int rotation, boolean horizontalFlip, boolean verticalFlip) {
        this.rotation = rotation;
        this.horizontalFlip = horizontalFlip;
        this.verticalFlip = verticalFlip;
    }

    public RotateVideo(Parcel in) {
        this.rotation = in.readInt();
        this.horizontalFlip = in.readByte() != 0;
        this.verticalFlip = in.readByte() != 0;
    }

    /**
     * Required static field that Android uses to rebuild RotateVideo objects from a Parcel.
     */
    public static final Parcelable.Creator<RotateVideo> CREATOR =
            new Creator<RotateVideo>() {
                @Override
                public RotateVideo createFromParcel(Parcel in) {
                    return new RotateVideo(in);
                }

                @Override
                public RotateVideo[] newArray(int size) {
                    return new RotateVideo[size];
                }
            };
}
