/*
 * Parcelable holder for a crop rectangle, an aspect ratio given as two integers, and a flag. It is
 * written to a Parcel in a fixed order (rectangle, aspectX, aspectY, flag) that the Parcel
 * constructor reads back identically. CREATOR uses that constructor.
 */
package com.github.garsario.data.model;

import android.graphics.RectF;
import android.os.Parcel;
import android.os.Parcelable;

public class CropBundle implements Parcelable {

    /**
     * Public and mutable, and returned by getCrop without copying, so callers share this RectF
     * instance.
     */
    public RectF crop;

    public int aspectX;
    public int aspectY;

    public boolean isFix;

    public CropBundle(RectF crop, int aspectX, int aspectY, boolean isFix) {
        this.crop = crop;
        this.aspectX = aspectX;
        this.aspectY = aspectY;
        this.isFix = isFix;
    }

    public int getAspectX() {
        return aspectX;
    }

    public int getAspectY() {
        return aspectY;
    }

    public RectF getCrop() {
        return crop;
    }

    public boolean isFix() {
        return isFix;
    }

    public String toString() {
        return "CropBundle{crop=" + crop + ", aspectX=" + aspectX + ", aspectY=" + aspectY + ", isFix=" + isFix + '}';
    }

    public int describeContents() {
        return 0;
    }

    public void writeToParcel(Parcel dest, int flags) {
        // RectF is itself Parcelable, so it is written as a nested parcelable; a null crop can
        // also be written this way.
        dest.writeParcelable(crop, flags);
        dest.writeInt(this.aspectX);
        dest.writeInt(this.aspectY);
        // Parcel has no plain boolean writer here, so the flag is stored as a byte, 1 for true and
        // 0 for false.
        dest.writeByte(isFix ? (byte) 1 : (byte) 0);
    }

    public CropBundle(Parcel in) {
        // Uses RectF's class loader so the nested rectangle can be rebuilt when the Parcel is
        // read.
        this.crop = in.readParcelable(RectF.class.getClassLoader());
        this.aspectX = in.readInt();
        this.aspectY = in.readInt();
        // Any nonzero byte reads as true, which matches the 1 written by writeToParcel.
        this.isFix = in.readByte() != 0;
    }

    public static final Parcelable.Creator<CropBundle> CREATOR =
            new Creator<CropBundle>() {
                @Override
                public CropBundle createFromParcel(Parcel in) {
                    return new CropBundle(in);
                }

                @Override
                public CropBundle[] newArray(int size) {
                    return new CropBundle[size];
                }
            };
}
