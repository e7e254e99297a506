/*
 * Builds a file name with a given extension; an empty name is replaced by a timestamp of the
 * current time.
 */
package com.github.garsario.video;

import android.text.TextUtils;
import android.text.format.DateFormat;

public class FileUtils {

    public static final String TAG = "FileUtils";

    /**
     * Strips only the last extension, e.g. ("clip.final.mp4", "mp3") → "clip.final.mp3". A leading
     * dot is added if the extension lacks one, and an empty extension just drops the old one.
     */
    public static String withExtension(String file, String extension) {
        String newFile = file;
        if (TextUtils.isEmpty(newFile)) {
            newFile = DateFormat.format("yyyyMMdd_HHmmss", System.currentTimeMillis()).toString();
        }
        if (newFile.contains(".")) {
            int index = newFile.lastIndexOf(".");
            newFile = newFile.substring(0, index);
        }
        if (!TextUtils.isEmpty(extension) && !extension.startsWith(".")) {
            extension = "." + extension;
        }
        return newFile + extension;
    }

}
