/*
 * Names the shared downloads folder as a Directory constant; getName returns the stored
 * Environment folder name, and all() returns a new array holding that one constant.
 */
package com.lorretec.media;

import android.os.Environment;

import mime.Directory;

public enum DirectoryFiles implements Directory {
    /**
     * 下载目录
     */
    DOWNLOADS(Environment.DIRECTORY_DOWNLOADS);
    public final String directoryName;

    DirectoryFiles(String directoryName) {
        this.directoryName = directoryName;
    }

    public static DirectoryFiles[] all() {
        return new DirectoryFiles[]{DOWNLOADS};
    }

    @Override
    public String getName() {
        return directoryName;
    }
}
