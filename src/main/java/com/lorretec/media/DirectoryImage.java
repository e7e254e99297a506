/*
 * Maps the camera and pictures folders to Directory constants that each keep their Environment
 * folder name, which getName returns.
 */
package com.lorretec.media;

import android.os.Environment;

import mime.Directory;

public enum DirectoryImage implements Directory {
    /**
     * 相机目录
     */
    DCIM(Environment.DIRECTORY_DCIM),
    /**
     * Environment#DIRECTORY_PICTURES
     * 图片目录
     */
    PICTURE(Environment.DIRECTORY_PICTURES);

    public final String directoryName;

    DirectoryImage(String directoryName) {
        this.directoryName = directoryName;
    }

    /**
     * Builds a new array on each call, so a caller may change it without affecting later calls.
     */
    public static DirectoryImage[] all() {
        return new DirectoryImage[]{DCIM, PICTURE};
    }

    @Override
    public String getName() {
        return directoryName;
    }
}
