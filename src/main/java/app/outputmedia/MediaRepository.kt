package app.outputmedia

import android.content.Context
import app.core.AppLogger
import com.lorretec.picker.MediaItem
import media.MediaLoader
import tracking.EventTracker

object MediaRepository {
    // ------------------ data holders ------------------
    var videoItems: List<MediaItem> = emptyList()
    var audioItems: List<MediaItem> = emptyList()

    // ------------------ pending buffer ------------------
    private val pendingPaths: MutableSet<String> = mutableSetOf()

    // ------------------ helper for path/uri ------------------
    fun pathOf(item: MediaItem): String {
        // Key fallback order is data, then relativePath/displayName, then the URI string. For
        // example, an empty data with relativePath "Movies" and displayName "a.mp4" gives
        // "Movies/a.mp4".
        val p = item.data
        if (p.isNotEmpty()) return p
        val raw = item.relativePath
        if (raw.isNotEmpty() && !item.displayName.isNullOrEmpty())
            return item.relativePath + "/" + item.displayName
        return item.uri.toString()
    }

    /**
     * Only keys absent from blacklist become pending. Empty keys are ignored, and duplicates
     * collapse in the set.
     */
    fun addPendingPaths(newItems: List<MediaItem>, blacklist: Set<String>) {
        newItems.forEach { item ->
            val key = pathOf(item)
            if (key.isNotEmpty() && key !in blacklist) pendingPaths += key
        }
    }

    fun isPending(item: MediaItem): Boolean = pathOf(item) in pendingPaths

    fun removePending(item: MediaItem) = pendingPaths.remove(pathOf(item))

    fun clearPending() = pendingPaths.clear()

    // ------------------ loading ------------------
    fun loadMedia(context: Context) {
        // Paths are captured before reloading, so items present last time count as already seen.
        val prevVideoPaths = videoItems.map { pathOf(it) }.toSet()
        val prevAudioPaths = audioItems.map { pathOf(it) }.toSet()

        val resolver = context.contentResolver
        videoItems = MediaLoader.Builder(resolver)
            .ofVideos()
            .withPath(EventTracker.videoFolder())
            .queryItems()

        audioItems = MediaLoader.Builder(resolver)
            .ofAudio()
            .withPath(EventTracker.audioFolder())
            .queryItems()

        // When both previous lists are empty, as on the first load, nothing is marked pending.
        // Otherwise every existing item would be flagged as new.
        if (prevVideoPaths.isNotEmpty() || prevAudioPaths.isNotEmpty()) {
            addPendingPaths(videoItems, prevVideoPaths)
            addPendingPaths(audioItems, prevAudioPaths)
        }
        AppLogger.debug("loadMedia: video= ${videoItems.size}, audio= ${audioItems.size}")
    }

    /**
     * Return the sub-list of [videoItems]/[audioItems] whose file-system path
     * contains [folderName] under the base path.
     *
     * If [folderName] is not recognised, an empty list is returned.
     */
    fun getFolderItems(folderName: String): List<MediaItem> {
        val f = EventTracker.folderNames()

        // decide which master list to look into
        val source = when {
            EventTracker.isVideoType(folderName) -> videoItems
            EventTracker.isAudioType(folderName) -> audioItems
            else -> emptyList()
        }

        // Matching is a substring test on pathOf(item), which is set whichever way the store gave
        // the location. An unrecognised folderName yields an empty source and so an empty result.
        return source.filter { item ->
            val path = pathOf(item)
            path.contains("${f.basePath()}/$folderName")
        }
    }

}
