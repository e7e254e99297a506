/*
 * Holds the picker's visual settings (colors, padding, text size and a light or dark flag) and
 * makes them Parcelable so the whole style can be written to and rebuilt from a Parcel.
 */
package com.github.lorlezo;

import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.ColorRes;
import androidx.annotation.NonNull;

/**
 * 样式类
 * <p>决定颜色等</p>
 */
public class SelectStyle implements Parcelable {
    public int backgroundColor;
    public int textColor;
    public int iconColor;
    public int padding;
    public int textSize;
    public int buttonTextColor;
    /**
     * Defaults to true, so a style made with the no-arg constructor gets the light divider color
     * and the light dialog theme in SortDialogHelper.
     */
    public boolean light = true;
    public int tintColor;

    public SelectStyle(){

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with buttonTextColor before
     * textSize and padding last; changing the order on one side only scrambles the values.
     */
    public SelectStyle(Parcel parcel) {
        backgroundColor = parcel.readInt();
        textColor = parcel.readInt();
        iconColor = parcel.readInt();
        buttonTextColor = parcel.readInt();
        textSize = parcel.readInt();
        // The boolean travels as a byte, and any nonzero value reads back as light.
        light = parcel.readByte() != 0;
        tintColor = parcel.readInt();
        padding = parcel.readInt();
    }

    /**
     * Returns a color resource id, not a color, so callers must resolve it, as buildSortLayout
     * does with ContextCompat.getColor.
     */
    public @ColorRes
    int getDividerColor(){
        if(light){
            return R.color.select_divider_for_light;
        }
        return R.color.select_divider_for_dark;
    }

    public static final Creator<SelectStyle> CREATOR = new Creator<SelectStyle>() {
        @Override
        public SelectStyle createFromParcel(Parcel parcel) {
            return new SelectStyle(parcel);
        }

        @Override
        public SelectStyle[] newArray(int i) {
            return new SelectStyle[i];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(@NonNull Parcel parcel, int i) {
        parcel.writeInt(backgroundColor);
        parcel.writeInt(textColor);
        parcel.writeInt(iconColor);
        parcel.writeInt(buttonTextColor);
        parcel.writeInt(textSize);
        parcel.writeByte((byte) (light ? 1 : 0));
        parcel.writeInt(tintColor);
        parcel.writeInt(padding);
    }
}
