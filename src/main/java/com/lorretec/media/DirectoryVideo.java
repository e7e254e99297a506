/*
 * Maps the movies and camera folders to Directory constants that each keep their Environment
 * folder name, which getName returns.
 */
package com.lorretec.media;

import android.os.Environment;

import mime.Directory;

public enum DirectoryVideo implements Directory {
    /**
     * 电影目录
     */
    MOVIE(Environment.DIRECTORY_MOVIES),
    /**
     * 相机目录
     */
    DCIM(Environment.DIRECTORY_DCIM);

    public final String directoryName;

    DirectoryVideo(String directoryName) {
        this.directoryName = directoryName;
    }

    /**
     * Returns a new array on each call, listing MOVIE before DCIM.
     */
    public static DirectoryVideo[] all() {
        return new DirectoryVideo[]{MOVIE, DCIM};
    }

    @Override
    public String getName() {
        return directoryName;
    }

}
