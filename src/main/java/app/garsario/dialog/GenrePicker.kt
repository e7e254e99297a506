/*
 * Shows every genre from MusicGenre.getAll as a popup menu item at the anchor and passes the
 * chosen one to onPicked.
 */
package app.garsario.dialog

import android.content.Context
import android.view.View
import androidx.appcompat.widget.PopupMenu
import com.github.garsario.data.audio.MusicGenre

/** A menu of the music genres, shown at a view. */
class GenrePicker(private val context: Context) {
    fun show(anchor: View, onPicked: (MusicGenre) -> Unit) {
        val genres = MusicGenre.getAll()
        val menu = PopupMenu(context, anchor)
        // Each item's id is its list index, so the click handler maps itemId straight back into
        // genres.
        genres.forEachIndexed { index, genre -> menu.menu.add(0, index, index, genre.localizedName(context)) }
        menu.setOnMenuItemClickListener { item ->
            onPicked(genres[item.itemId])
            true
        }
        menu.show()
    }
}
