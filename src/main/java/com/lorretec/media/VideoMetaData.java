/*
 * Holds the metadata of one video, with file fields such as name, path, size and dates alongside
 * stream values such as duration, bitrates, rotation, color format and frame rates, and moves it
 * between components as a Parcelable. Callers fill it through the setters or the public fields,
 * then read it back through getters. getResolution gives the displayed size after rotation, and
 * hasValidDimensions checks that size and duration are set. writeToParcel and the Parcel
 * constructor share one fixed field order.
 */
package com.lorretec.media;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

/**
 * 视频信息对象类
 */
public final class VideoMetaData implements Parcelable {
    // Fields for video files.
    public String displayName;
    /**
     * Unlike MediaUriInfo, getData returns this value unchanged, so it may be null;
     * getPreferredPath is the read that turns null into an empty string.
     */
    @Deprecated
    public String data;
    public String relativePath;

    public long dateModified;
    public long size;
    public int width;
    public int height;

    // Video only metadata
    public long duration;
    /**
     * An int kept apart from the double videoBitrate and audioBitrate; the class never derives one
     * from the others, so each must be set on its own.
     */
    public int bitRate;
    public int rotation;

    public int colorFormat;
    public int frameRate; //帧频

    public float iFrameRate; //关键帧间隔

    public double videoBitrate;
    public double audioBitrate;


    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setFrameRate(int frameRate) {
        this.frameRate = frameRate;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setRotation(int rotation) {
        this.rotation = rotation;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setVideoBitrate(double videoBitrate) {
        this.videoBitrate = videoBitrate;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setIFrameRate(float iFrameRate) {
        this.iFrameRate = iFrameRate;
    }

    public VideoMetaData() {

    }

    /**
     * Stores width and height before rotation; getResolution applies the rotation when it is read.
     */
    public VideoMetaData(int width, int height, int rotation) {
        this.width = width;
        this.height = height;
        this.rotation = rotation;
    }


    public double getAudioBitrate() {
        return audioBitrate;
    }

    public int getBitRate() {
        return bitRate;
    }

    public int getColorFormat() {
        return colorFormat;
    }

    /**
     * May return null, since no default is applied here.
     */
    public String getData() {
        return data;
    }

    public long getDateModified() {
        return dateModified;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public int getFrameRate() {
        return frameRate;
    }

    public int getHeight() {
        return height;
    }

    /**
     * From API 29 on, a non-empty data is returned, otherwise relativePath; before that, data is
     * returned as stored. A null value is returned as an empty string.
     */
    @NonNull
    public String getPreferredPath() {
        if (Build.VERSION.SDK_INT >= 29) {
            // Example: with data "" and relativePath "Movies/", API 29 returns "Movies/"; with
            // both null it returns "".
            return !TextUtils.isEmpty(data) ? getData() : (relativePath != null ? getRelativePath() : "");
        }
        return data != null ? getData() : "";
    }


    /**
     * Swaps width and height for rotation 90 or 270, using the same XOR steps as MediaUriInfo. A
     * 1280x720 video at 270 gives 720x1280, while 180 keeps 1280x720.
     */
    public Resolution getResolution() {
        int w = width;
        int h = height;
        if (rotation == 90 || rotation == 270) {
            w = w ^ h;
            h = h ^ w;
            w = w ^ h;
        }
        return new Resolution(w, h);
    }


    public String getRelativePath() {
        return relativePath;
    }

    public int getRotation() {
        return rotation;
    }

    public long getSize() {
        return size;
    }

    public double getVideoBitrate() {
        return videoBitrate;
    }

    public int getWidth() {
        return width;
    }

    public float getIFrameRate() {
        return iFrameRate;
    }

    /**
     * Also requires a positive duration, so a video with a known size but a duration of 0 counts
     * as invalid.
     */
    public boolean hasValidDimensions() {
        return width > 0 && height > 0 && duration > 0;
    }

    /**
     * Prints every stored field, including a null data as "null", which makes it suited to logging
     * rather than parsing.
     */
    @Override
    public String toString() {
        return "VideoMetaData{" +
                "displayName='" + displayName + '\'' +
                ", data='" + data + '\'' +
                ", relativePath='" + relativePath + '\'' +
                ", dateModified=" + dateModified +
                ", size=" + size +
                ", width=" + width +
                ", height=" + height +
                ", duration=" + duration +
                ", bitRate=" + bitRate +
                ", rotation=" + rotation +
                ", colorFormat=" + colorFormat +
                ", frameRate=" + frameRate +
                ", iFrameRate=" + iFrameRate +
                ", videoBitrate=" + videoBitrate +
                ", audioBitrate=" + audioBitrate +
                '}';
    }

    public void setAudioBitrate(double audioBitrate) {
        this.audioBitrate = audioBitrate;
    }

    public void setBitRate(int bitRate) {
        this.bitRate = bitRate;
    }

    public void setColorFormat(int colorFormat) {
        this.colorFormat = colorFormat;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Field order and types here must match the Parcel constructor one for one. For example,
     * iFrameRate goes as a float and both bitrates as doubles; writing either with another type
     * would misread every value after it.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.displayName);
        dest.writeString(this.data);
        dest.writeString(this.relativePath);
        dest.writeLong(this.dateModified);
        dest.writeLong(this.size);
        dest.writeInt(this.width);
        dest.writeInt(this.height);
        dest.writeLong(this.duration);
        dest.writeInt(this.bitRate);
        dest.writeInt(this.rotation);
        dest.writeInt(this.colorFormat);
        dest.writeInt(this.frameRate);
        dest.writeFloat(this.iFrameRate);
        dest.writeDouble(this.videoBitrate);
        dest.writeDouble(this.audioBitrate);
    }

    /**
     * Reads the fields in the same order and with the same types that writeToParcel used.
     */
    public VideoMetaData(Parcel in) {
        this.displayName = in.readString();
        this.data = in.readString();
        this.relativePath = in.readString();
        this.dateModified = in.readLong();
        this.size = in.readLong();
        this.width = in.readInt();
        this.height = in.readInt();
        this.duration = in.readLong();
        this.bitRate = in.readInt();
        this.rotation = in.readInt();
        this.colorFormat = in.readInt();
        this.frameRate = in.readInt();
        this.iFrameRate = in.readFloat();
        this.videoBitrate = in.readDouble();
        this.audioBitrate = in.readDouble();
    }

    /**
     * Lets the platform rebuild VideoMetaData instances from a Parcel, such as an Intent extra or
     * a Bundle.
     */
    public static final Creator<VideoMetaData> CREATOR = new Creator<VideoMetaData>() {
        @Override
        public VideoMetaData createFromParcel(Parcel source) {
            return new VideoMetaData(source);
        }

        @Override
        public VideoMetaData[] newArray(int size) {
            return new VideoMetaData[size];
        }
    };
}
