/*
 * Builds MediaStore ContentValues for inserting a file. fromFile probes the file by MIME type,
 * reads dimensions, duration and rotation where that kind has them, and passes them to
 * videoValues, audioValues or imageValues, each of which starts from baseValues and adds its own
 * columns. baseValues picks location columns by Android version. Metadata that cannot be read is
 * logged and left at 0 rather than failing the call.
 */
package app.core;

import android.content.ContentValues;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaMetadataRetriever;
import android.os.Build;
import android.provider.MediaStore.MediaColumns;
import android.text.TextUtils;

import java.io.File;

import app.mime.MimeExtensions;
import app.util.IoUtils;

public final class MediaValues {

    /**
     * Returns null when there is no file or no relative path; every other path returns a newly
     * built, non-null row.
     */
    public static ContentValues fromFile(File file, String relativePath, String displayName,
                                         String mimeType) {
        if (file == null || TextUtils.isEmpty(relativePath)) {
            return null;
        }
        // An empty display name falls back to the file's own name, which then drives the MIME
        // lookup below when no type is given.
        if (TextUtils.isEmpty(displayName)) {
            displayName = file.getName();
        }
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = MimeExtensions.getMimeTypeFromFilename(displayName);
        }
        if (MimeExtensions.isVideo(mimeType)) {
            int width = 0;
            int height = 0;
            int orientation = 0;
            long duration = 0;
            MediaMetadataRetriever mr = null;
            // On any exception the stack trace is printed, values already read are kept and the
            // rest stay 0.
            try {
                mr = new MediaMetadataRetriever();
                mr.setDataSource(file.getAbsolutePath());
                // Each key comes back as a string or null; the parse helpers turn null or
                // non-numeric text into 0, so a file missing one key still yields the others.
                String da = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                duration = parseLongOrDefault(da, 0);
                String wd = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
                width = parseIntOrDefault(wd, 0);
                String ht = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
                height = parseIntOrDefault(ht, 0);
                String or = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_ROTATION);
                orientation = parseIntOrDefault(or, 0);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(mr);
            }
            return videoValues(relativePath, displayName, mimeType, width, height, duration, orientation, file.length());
        } else if (MimeExtensions.isAudio(mimeType)) {
            long duration = 0;
            MediaMetadataRetriever mr = null;
            try {
                mr = new MediaMetadataRetriever();
                mr.setDataSource(file.getAbsolutePath());
                String da = mr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
                // Parsed directly, so a missing duration throws, is caught below and leaves
                // duration at 0.
                duration = Long.parseLong(da);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                IoUtils.closeQuietly(mr);
            }
            return audioValues(relativePath, displayName, mimeType, duration, file.length());
        } else if (MimeExtensions.isImage(mimeType)) {
            int width = 0;
            int height = 0;
            int orientation = 0;
            try {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                // Reads only the header dimensions without allocating pixels; when decoding fails
                // the out sizes are negative, which the max calls turn into 0.
                opts.inJustDecodeBounds = true;
                BitmapFactory.decodeFile(file.getAbsolutePath(), opts);
                width = Math.max(opts.outWidth, 0);
                height = Math.max(opts.outHeight, 0);
                ExifInterface exif = new ExifInterface(file.getAbsolutePath());
                // A missing tag reads as normal orientation and maps to 0 degrees.
                orientation = exifToDegrees(exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL));
            } catch (Exception e) {
                e.printStackTrace();
            }
            return imageValues(relativePath, displayName, mimeType, width, height, orientation, file.length());

        } else {
            return baseValues(relativePath, displayName, mimeType, file.length());
        }
    }

    public static ContentValues audioValues(String relativePath, String displayName, String mimeType,
                                            long duration, long length) {
        ContentValues values = baseValues(relativePath, displayName, mimeType, length);
        values.put(MediaColumns.DURATION, duration);
        return values;
    }

    public static ContentValues baseValues(String relativePath, String displayName, String mimeType,
                                           long length) {
        ContentValues values = new ContentValues();
        values.put(MediaColumns.TITLE, displayName);
        values.put(MediaColumns.DISPLAY_NAME, displayName);
        // DATE_ADDED is written in seconds, while DATE_TAKEN below uses milliseconds.
        values.put(MediaColumns.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaColumns.MIME_TYPE, mimeType);
        // A length of 0, which File.length gives for an empty or missing file, leaves SIZE out
        // instead of writing 0.
        if (length > 0) {
            values.put(MediaColumns.SIZE, length);
        }
        // From Q on DATE_TAKEN is set for every type; earlier, only images and videos get it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        } else if (MimeExtensions.isImage(mimeType) || MimeExtensions.isVideo(mimeType)) {
            values.put(MediaColumns.DATE_TAKEN, System.currentTimeMillis());
        }
        // From Q on, the row is placed by relative path and marked pending, so it stays hidden
        // from other apps until a later update clears the flag; earlier versions need the absolute
        // path in DATA instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaColumns.RELATIVE_PATH, relativePath);
            values.put(MediaColumns.IS_PENDING, true);
        } else {
            values.put(MediaColumns.DATA, FilePaths.resolve(relativePath, displayName));
        }
        return values;
    }

    /**
     * Mirrored variants take the same degrees as the plain rotation they contain; normal,
     * horizontal flip and unknown values give 0.
     */
    private static int exifToDegrees(int exifOrientation) {
        switch (exifOrientation) {
            case ExifInterface.ORIENTATION_ROTATE_90:
            case ExifInterface.ORIENTATION_TRANSPOSE:
                return 90;
            case ExifInterface.ORIENTATION_ROTATE_180:
            case ExifInterface.ORIENTATION_FLIP_VERTICAL:
                return 180;
            case ExifInterface.ORIENTATION_ROTATE_270:
            case ExifInterface.ORIENTATION_TRANSVERSE:
                return 270;
            default:
                return 0;
        }
    }

    public static ContentValues imageValues(String relativePath, String displayName, String mimeType,
                                            int width, int height, int orientation, long length) {
        ContentValues values = baseValues(relativePath, displayName, mimeType, length);
        values.put(MediaColumns.WIDTH, width);
        values.put(MediaColumns.HEIGHT, height);
        values.put(MediaColumns.ORIENTATION, orientation);
        return values;
    }

    /**
     * Example: "1080" gives 1080, while null or "abc" prints the stack trace and returns
     * defaultValue.
     */
    public static int parseIntOrDefault(String value, int defaultValue) {
        int v = 0;
        try {
            v = Integer.parseInt(value);
        } catch (Exception e) {
            e.printStackTrace();
            v = defaultValue;
        }
        return v;
    }

    /**
     * Same fallback as parseIntOrDefault, for long values such as millisecond durations.
     */
    public static long parseLongOrDefault(String value, long defaultValue) {
        long v = 0L;
        try {
            v = Long.parseLong(value);
        } catch (Exception e) {
            e.printStackTrace();
            v = defaultValue;
        }
        return v;
    }

    public static ContentValues videoValues(String relativePath, String displayName, String mimeType,
                                            int width, int height, long duration, int orientation, long length) {
        // An empty type defaults to MP4 video.
        if (TextUtils.isEmpty(mimeType)) {
            mimeType = "video/mp4";
        }
        ContentValues values = baseValues(relativePath, displayName, mimeType, length);
        values.put(MediaColumns.WIDTH, width);
        values.put(MediaColumns.HEIGHT, height);
        // The orientation column is written only from Q on.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            values.put(MediaColumns.ORIENTATION, orientation);
        }
        values.put(MediaColumns.DURATION, duration);
        return values;
    }
}
