/*
 * Holds a mutable set of audio tag values for editing; every text field starts empty and genre
 * starts as MusicGenre.UNKNOWN.
 */
package app.audio

import com.github.garsario.data.audio.MusicGenre

class AudioTagParams {
    var title: String = ""
    var album: String = ""
    var artist: String = ""
    var composer: String = ""
    var genre: MusicGenre = MusicGenre.UNKNOWN
    var year: String = ""
    var trackNum: String = ""
    var diskNum: String = ""
    var comment: String = ""

    /**
     * Lists all nine fields in declaration order, quoting text values but not genre.
     */
    override fun toString(): String {
        return "AudioTagParams(title='$title', album='$album', artist='$artist', composer='$composer', " +
                "genre=$genre, year='$year', trackNum='$trackNum', diskNum='$diskNum', comment='$comment')"
    }
}
