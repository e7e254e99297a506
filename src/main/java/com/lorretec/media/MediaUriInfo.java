/*
 * Holds the metadata of one media entry in public mutable fields, with setters and getters, and
 * sends it between components as a Parcelable. Reads of data and path turn null or empty into an
 * empty string. getPreferredPath chooses between those two by platform level, and getResolution
 * swaps width and height for rotated content. writeToParcel and the Parcel constructor must handle
 * the fields in the same order, and a subclass appends its own values after them.
 */
package com.lorretec.media;

import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

public class MediaUriInfo implements Parcelable {

    public long dateAdded;
    public long size;
    public long duration;
    public long mediaId;
    public long dateTaken;
    public long dateModified;
    public int width;
    public int height;
    public int rotation;
    public String displayName;
    public String relativePath;
    public String path;
    /**
     * Read through getData, which turns null or empty into an empty string so callers can compare
     * it without a null check.
     */
    @Deprecated
    public String data;
    public String mimeType;

    public MediaUriInfo() {

    }

    public void setRelativePath(String relativePath) {
        this.relativePath = relativePath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setRotation(int rotate) {
        this.rotation = rotate;
    }

    public void setDateModified(long dateModified) {
        this.dateModified = dateModified;
    }

    public void setWidth(int width) {
        this.width = width;
    }

    public void setMimeType(String xmp) {
        this.mimeType = xmp;
    }

    @NonNull
    public String getData() {
        return TextUtils.isEmpty(data) ? "" : data;
    }

    public long getSize() {
        return size;
    }

    public long getDateAdded() {
        return dateAdded;
    }

    public long getDateTaken() {
        return dateTaken;
    }

    public String getDisplayName() {
        return displayName;
    }

    public long getDuration() {
        return duration;
    }

    public int getHeight() {
        return height;
    }

    public long getMediaId() {
        return mediaId;
    }

    public String getRelativePath() {
        return relativePath;
    }

    /**
     * From API 29 on, a non-empty data wins and path is the fallback; below that, only data is
     * used, so path is ignored. For example, with data null and path "a.jpg", API 29 gives "a.jpg"
     * while API 28 gives "".
     */
    @NonNull
    public String getPreferredPath() {
        if (Build.VERSION.SDK_INT >= 29) {
            return !TextUtils.isEmpty(data) ? getData() : getPath();
        }
        return getData();
    }

    /**
     * Width and height are swapped with three XORs when rotation is 90 or 270; any other value,
     * such as 0, 180 or -90, keeps the stored order. Example: 1920x1080 at 90 gives w = 1920^1080,
     * then h = 1920, then w = 1080, so the Resolution is 1080x1920.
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

    @NonNull
    public String getPath() {
        return TextUtils.isEmpty(path) ? "" : path;
    }

    public int getRotation() {
        return rotation;
    }

    public long getDateModified() {
        return dateModified;
    }

    public int getWidth() {
        return width;
    }

    public String getMimeType() {
        return mimeType;
    }

    public void setData(String data) {
        this.data = data;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public void setDateAdded(long dateAdded) {
        this.dateAdded = dateAdded;
    }

    public void setDateTaken(long dateTaken) {
        this.dateTaken = dateTaken;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public void setHeight(int height) {
        this.height = height;
    }

    public void setMediaId(long mediaId) {
        this.mediaId = mediaId;
    }

    /**
     * Sets only relativePath and the stored, unrotated size; all other fields keep their defaults
     * of 0 or null.
     */
    public MediaUriInfo(String relativePath,int width, int height) {
        this.relativePath = relativePath;
        this.width = width;
        this.height = height;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order here is the contract with the Parcel constructor below; adding, removing or
     * moving a field on one side alone shifts every later read. MediaItem writes its uri after
     * these values, so its data also relies on this order.
     */
    @Override
    public void writeToParcel(@NonNull Parcel dest, int flags) {
        dest.writeLong(mediaId);
        dest.writeString(displayName);
        dest.writeString(relativePath);
        dest.writeString(data);
        dest.writeString(path);
        dest.writeLong(dateModified);
        dest.writeLong(size);
        dest.writeLong(dateAdded);
        dest.writeLong(dateTaken);
        dest.writeInt(width);
        dest.writeInt(height);
        dest.writeInt(rotation);
        dest.writeLong(duration);
        dest.writeString(mimeType);
    }

    /**
     * Reads the fields back in exactly the order writeToParcel wrote them.
     */
    public MediaUriInfo(Parcel in) {
        mediaId = in.readLong();
        displayName = in.readString();
        relativePath = in.readString();
        data = in.readString();
        path = in.readString();
        dateModified = in.readLong();
        size = in.readLong();
        dateAdded = in.readLong();
        dateTaken = in.readLong();
        width = in.readInt();
        height = in.readInt();
        rotation = in.readInt();
        duration = in.readLong();
        mimeType = in.readString();
    }

    /**
     * Lets the platform rebuild instances of this class from a Parcel; MediaItem declares its own
     * creator, because this one always builds the base type.
     */
    public static final Parcelable.Creator<MediaUriInfo> CREATOR = new Parcelable.Creator<MediaUriInfo>() {
        @Override
        public MediaUriInfo createFromParcel(Parcel in) {
            return new MediaUriInfo(in);
        }

        @Override
        public MediaUriInfo[] newArray(int size) {
            return new MediaUriInfo[size];
        }
    };
}
