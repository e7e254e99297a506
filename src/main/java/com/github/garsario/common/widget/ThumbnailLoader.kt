/*
 * Extracts evenly spaced frames from a video URI, saves them as small JPEG files in a cache
 * folder, and returns their paths in time order. loadThumbnails tries the MediaMetadataRetriever
 * path first and falls back to FFmpegKit commands when that path returns no files, unless FFmpeg
 * alone is requested. Both paths take their count and width from calculateThumbnailCount and
 * record each written file in cachedFiles. deleteCachedFiles later removes those files. All
 * loading runs on Dispatchers.IO.
 */
package com.github.garsario.common.widget

import android.content.Context
import android.graphics.Bitmap
import android.media.MediaMetadataRetriever
import android.net.Uri
import app.core.AppLogger
import app.ffmpeg2.FFmpegUtils
import com.arthenica.ffmpegkit.FFmpegKitConfig
import com.arthenica.ffmpegkit.FFmpegKit
import com.arthenica.ffmpegkit.ReturnCode
import java.io.File
import java.io.FileOutputStream
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class ThumbnailLoader {
    companion object {
        private const val THUMBNAIL_DP_WIDTH = 40  // 每个缩略图的目标宽度(dp)
        private const val MIN_THUMBNAILS = 8       // 最少缩略图数量
        private const val MAX_THUMBNAILS = 20      // 最多缩略图数量
    }

    /**
     * Every file written by either loader is held here until deleteCachedFiles deletes it and
     * empties the list.
     */
    private val cachedFiles = mutableListOf<File>()

    /**
     * Divides the view width by the pixel width of one thumbnail, then clamps the result. For
     * example, 1080px at density 3 gives 120px per thumbnail, so 9. A width of 600 gives 5, which
     * is raised to 8. A width of 0 also becomes 8, so callers never divide by zero.
     */
    fun calculateThumbnailCount(viewWidth: Int, density: Float): Int {
        val thumbnailWidthPx = THUMBNAIL_DP_WIDTH * density
        val count = (viewWidth / thumbnailWidthPx).toInt()
        return count.coerceIn(MIN_THUMBNAILS, MAX_THUMBNAILS)
    }

    suspend fun loadThumbnails(
        context: Context,
        videoUri: Uri,
        durationMs: Long,
        thumbnailHeight: Int,
        viewWidthPx: Int,
        useFFmpegOnly: Boolean = false
    ): List<String> = withContext(Dispatchers.IO) {
        if (useFFmpegOnly) {
            return@withContext loadThumbnailsWithFfmpeg(context, videoUri, durationMs, thumbnailHeight, viewWidthPx)
        }
        // An empty list triggers the FFmpeg fallback. It can come from a missing cache folder, an
        // exception, or frames that all fail to decode.
        val nativeThumbnails = loadThumbnailsWithNative(context, videoUri, durationMs, thumbnailHeight, viewWidthPx)
        if (nativeThumbnails.isNotEmpty()) {
            return@withContext nativeThumbnails
        }
        AppLogger.warn("ThumbnailLoader: native failed, fallback to ffmpeg")
        return@withContext loadThumbnailsWithFfmpeg(context, videoUri, durationMs, thumbnailHeight, viewWidthPx)
    }

    suspend fun loadThumbnailsWithFfmpeg(
        context: Context,
        videoUri: Uri,
        durationMs: Long,
        thumbnailHeight: Int,
        viewWidthPx: Int
    ): List<String> = withContext(Dispatchers.IO) {
        val cachedPaths = mutableListOf<String>()
        val cacheDir = FFmpegUtils.getCacheDir(context) ?: run {
            AppLogger.error("ThumbnailLoader: cache folder is null")
            return@withContext cachedPaths
        }
        // Turns the content URI into a SAF parameter string that FFmpeg can open as input.
        val inputPath = FFmpegKitConfig.getSafParameterForRead(context, videoUri)
        if (inputPath.isNullOrEmpty()) {
            AppLogger.error("ThumbnailLoader: input path is null")
            return@withContext cachedPaths
        }

        val density = context.resources.displayMetrics.density
        val thumbnailCount = calculateThumbnailCount(viewWidthPx, density)
        // Integer division, for example 1080 / 9 = 120px per thumbnail.
        val thumbnailWidth = viewWidthPx / thumbnailCount

        AppLogger.debug("ThumbnailLoader ffmpeg: viewWidth=$viewWidthPx, thumbnailWidth=$thumbnailWidth, count=$thumbnailCount")

        val timestamp = System.currentTimeMillis()
        val durationSec = durationMs / 1000.0
        // Splitting into count + 1 gaps keeps frames off the very start and end. For example, 10s
        // with 9 thumbnails gives a 1.0s interval and frames at 1s through 9s.
        val interval = durationSec / (thumbnailCount + 1)

        for (i in 1..thumbnailCount) {
            val timeSec = interval * i
            // One timestamp taken before the loop plus a zero-padded index keeps the names unique
            // within a run.
            val outputName = String.format(Locale.US, "thumb_%d_%03d.jpg", timestamp, i)
            val outputPath = File(cacheDir, outputName).absolutePath
            // Putting -ss before -i seeks in the input, and -noaccurate_seek skips exact seeking.
            // The scale filter forces exactly width:height, so unlike the native path the aspect
            // ratio is not kept.
            val cmd = mutableListOf<String>(
                "-y",
                "-ss", String.format(Locale.US, "%.3f", timeSec),
                "-noaccurate_seek",
                "-i", inputPath,
                "-vframes", "1",
                "-vf", "scale=${thumbnailWidth}:${thumbnailHeight}",
                "-q:v", "5",
                outputPath
            ).joinToString(" ")

            AppLogger.debug("ThumbnailLoader ffmpeg cmd: $cmd")
            val session = FFmpegKit.execute(cmd)
            if (ReturnCode.isSuccess(session.returnCode)) {
                val output = File(outputPath)
                // A frame counts only when the command succeeded and left a non-empty file.
                if (output.exists() && output.length() > 0) {
                    cachedPaths.add(outputPath)
                    cachedFiles.add(output)
                }
            } else {
                AppLogger.error("ThumbnailLoader ffmpeg failed: ${session.failStackTrace}")
            }
        }

        cachedPaths
    }

    suspend fun loadThumbnailsWithNative(
        context: Context,
        videoUri: Uri,
        durationMs: Long,
        thumbnailHeight: Int,
        viewWidthPx: Int
    ): List<String> = withContext(Dispatchers.IO) {
        val cachedPaths = mutableListOf<String>()
        val cacheDir = FFmpegUtils.getCacheDir(context) ?: run {
            AppLogger.error("ThumbnailLoader: cache folder is null")
            return@withContext cachedPaths
        }

        val retriever = MediaMetadataRetriever()
        try {
            retriever.setDataSource(context, videoUri)

            val density = context.resources.displayMetrics.density
            val thumbnailCount = calculateThumbnailCount(viewWidthPx, density)
            val thumbnailWidth = viewWidthPx / thumbnailCount

            AppLogger.debug("ThumbnailLoader native: viewWidth=$viewWidthPx, thumbnailWidth=$thumbnailWidth, count=$thumbnailCount")

            // Integer milliseconds, converted to microseconds below. For example, 10000ms with 9
            // thumbnails gives 1000ms, so i = 3 asks for 3,000,000µs.
            val interval = durationMs / (thumbnailCount + 1)
            for (i in 1..thumbnailCount) {
                val timeUs = i * interval * 1000
                // OPTION_CLOSEST_SYNC returns the nearest sync frame, so times can snap to
                // keyframes. A null frame is skipped without a file.
                val frame = retriever.getFrameAtTime(
                    timeUs,
                    MediaMetadataRetriever.OPTION_CLOSEST_SYNC
                )
                if (frame != null) {
                    val scaled = scaleToFit(frame, thumbnailWidth, thumbnailHeight)
                    frame.recycle()
                    if (scaled != null) {
                        // Here the name takes the current time for each frame, not one shared
                        // timestamp.
                        val path = File(cacheDir, "thumb_${System.currentTimeMillis()}_${String.format(Locale.US, "%03d", i)}.jpg")
                        try {
                            FileOutputStream(path).use { fos ->
                                scaled.compress(Bitmap.CompressFormat.JPEG, 80, fos)
                                fos.flush()
                            }
                            cachedPaths.add(path.absolutePath)
                            cachedFiles.add(path)
                        } finally {
                            scaled.recycle()
                        }
                    }
                }
            }
        } catch (e: Exception) {
            // Any exception ends the loop early. Paths already written are still returned, so only
            // a run with no output triggers the fallback.
            AppLogger.error("ThumbnailLoader native error: ${e.message}")
        } finally {
            try {
                // Release errors are caught so that they do not replace the returned paths.
                retriever.release()
            } catch (e: Exception) {
                AppLogger.error("ThumbnailLoader release error: ${e.message}")
            }
        }

        cachedPaths
    }

    /**
     * Deletes only the files this instance recorded, then forgets them.
     */
    fun deleteCachedFiles() {
        cachedFiles.forEach { file ->
            if (file.exists()) {
                file.delete()
            }
        }
        cachedFiles.clear()
    }

    /**
     * Fits the bitmap inside the box and keeps its aspect ratio. For example, a 1920x1080 source
     * (ratio 1.78) in a 120x90 box (ratio 1.33) is wider, so it becomes 120x67. Returns null for
     * non-positive sizes, which happens when the view is narrower than the thumbnail count.
     */
    private fun scaleToFit(src: Bitmap, maxWidth: Int, maxHeight: Int): Bitmap? {
        val srcWidth = src.width
        val srcHeight = src.height
        if (srcWidth <= 0 || srcHeight <= 0 || maxWidth <= 0 || maxHeight <= 0) return null
        val srcRatio = srcWidth.toFloat() / srcHeight.toFloat()
        val targetRatio = maxWidth.toFloat() / maxHeight.toFloat()
        val targetSize = if (srcRatio > targetRatio) {
            maxWidth to (maxWidth.toFloat() / srcRatio).toInt()
        } else {
            (maxHeight.toFloat() * srcRatio).toInt() to maxHeight
        }
        return Bitmap.createScaledBitmap(src, targetSize.first, targetSize.second, true)
    }
}
