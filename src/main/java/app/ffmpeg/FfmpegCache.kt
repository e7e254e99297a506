package app.ffmpeg

import android.content.Context
import app.files.CacheFiles
import java.io.File

/**
 * Cache manager for FFmpeg operations
 */
object FfmpegCache {
    private const val FFMPEG_CACHE_DIR = "ffmpeg"

    /**
     * Get the FFmpeg cache directory
     */
    fun getFfmpegDir(context: Context): File {
        // mkdirs runs only when the directory is absent. The same File path is returned either
        // way.
        val dir = File(context.cacheDir, FFMPEG_CACHE_DIR)
        if (!dir.exists()) {
            dir.mkdirs()
        }
        return dir
    }

    /**
     * Clear the FFmpeg cache directory
     */
    fun clearCache(context: Context) {
        // This uses the same path as getFfmpegDir but does not create the directory first.
        val dir = File(context.cacheDir, FFMPEG_CACHE_DIR)
        CacheFiles.deleteFilesRecursively(dir)
    }
}
