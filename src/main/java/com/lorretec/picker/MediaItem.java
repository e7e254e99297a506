/*
 * Adds a content Uri to the inherited media metadata, for items handled by the picker.
 * toMediaStoreItem copies the metadata into a MediaStoreInfo and pairs it with the Uri. equals
 * compares the metadata, but not the Uri or the id. Parceling writes the parent's fields first and
 * the Uri last, and the Parcel constructor reads them back in that order.
 */
package com.lorretec.picker;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.Nullable;

import com.lorretec.media.MediaStoreInfo;
import com.lorretec.media.MediaStoreItem;
import com.lorretec.media.MediaUriInfo;

import java.util.Objects;

public class MediaItem extends MediaUriInfo implements Parcelable {

    /**
     * Stored as given and may be null; equals ignores it, so two items with different Uris can
     * still be equal.
     */
    public Uri uri;

    public MediaItem(Uri uri) {
        super();
        this.uri = uri;
    }


    public Uri getUri() {
        return uri;
    }

    public void setUri(Uri uri) {
        this.uri = uri;
    }



    /**
     * Copies all inherited values except path into a new MediaStoreInfo. Because getData turns
     * null into "", the copy gets an empty string for a missing data.
     */
    public MediaStoreItem toMediaStoreItem(){
        MediaStoreInfo info = new MediaStoreInfo();
        info.setMimeType(getMimeType());
        info.setWidth(getWidth());
        info.setHeight(getHeight());
        info.setData(getData());
        info.setDateAdded(getDateAdded());
        info.setDateModified(getDateModified());
        info.setDateTaken(getDateTaken());
        info.setDisplayName(getDisplayName());
        info.setRelativePath(getRelativePath());
        info.setId(getMediaId());
        info.setRotate(getRotation());
        info.setSize(getSize());
        info.setDuration(getDuration());
        return new MediaStoreItem(uri,info);
    }

    /**
     * Items match when their modified date, size, dimensions, data, name, relative path and MIME
     * type match. Because getData turns null into "", a null data equals an empty one, while
     * mediaId, rotation and uri are never compared.
     */
    @Override
    public boolean equals(@Nullable Object obj) {
        if (obj instanceof MediaItem) {
            return getDateModified() == ((MediaItem) obj).getDateModified()
                    && getWidth() == ((MediaItem) obj).getWidth()
                    && getHeight() == ((MediaItem) obj).getHeight()
                    && getData().equals(((MediaItem) obj).getData())
                    && getSize() == ((MediaItem) obj).getSize()
                    && Objects.equals(getDisplayName(), ((MediaItem) obj).getDisplayName())
                    && Objects.equals(getRelativePath(), ((MediaItem) obj).getRelativePath())
                    && Objects.equals(getMimeType(), ((MediaItem) obj).getMimeType());
        }
        return false;
    }

    /**
     * The parent's fields must go first, since the Parcel constructor calls super(in) before it
     * reads the Uri.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeParcelable(uri, flags);
    }

    public MediaItem(Parcel in) {
        super(in);
        // Passes the Uri class loader so the Parcel can rebuild the Uri object it wrote.
        uri = in.readParcelable(Uri.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MediaItem> CREATOR = new Creator<MediaItem>() {
        @Override
        public MediaItem createFromParcel(Parcel in) {
            return new MediaItem(in);
        }

        @Override
        public MediaItem[] newArray(int size) {
            return new MediaItem[size];
        }
    };
}
