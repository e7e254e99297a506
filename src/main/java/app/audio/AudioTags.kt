/*
 * Carries a read-only set of a track's tags, with genre as plain text, plus optional lyrics and
 * cover art; every value defaults to empty or null.
 */
package app.audio

import android.graphics.Bitmap

class AudioTags(
    val title: String = "",
    val artist: String = "",
    val composer: String = "",
    val album: String = "",
    val genre: String = "",
    val year: String = "",
    val trackNum: String = "",
    val discNum: String = "",
    val comment: String = "",
    val lyrics: String = "",
    val coverArt: Bitmap? = null
) {
    /**
     * Leaves out comment and lyrics; coverArt prints through Bitmap's own toString, or as null.
     */
    override fun toString(): String {
        return "AudioTags(" +
                "title='$title', " +
                "artist='$artist', " +
                "composer='$composer', " +
                "album='$album', " +
                "genre='$genre', " +
                "year='$year', " +
                "trackNum='$trackNum', " +
                "discNum='$discNum', " +
                "coverArt=${coverArt}" +
                ")"
    }
}
