package pickerbase

import android.view.View
import android.widget.Toast
import androidx.recyclerview.widget.RecyclerView
import app.picker.MediaItemListener
import com.github.lorlezo.R
import com.github.lorlezo.SelectStyle
import com.lorretec.picker.MediaItem

/**
 * The picker's list of media. With a maximum of one, a tap picks the item through the listener;
 * otherwise a tap selects or deselects it, up to maxSelect items, and the listener's onDismiss
 * tells that the selection changed.
 */
abstract class MediaAdapter<VH : RecyclerView.ViewHolder>(protected val maxSelect: Int) : RecyclerView.Adapter<VH>() {
    protected var selectStyle: SelectStyle = SelectStyle()
        private set
    private var itemListener: MediaItemListener? = null
    private var items = ArrayList<MediaItem>()

    /** The selected items, in the order they were selected. */
    val selectedList = ArrayList<MediaItem>()

    val selectedCount: Int
        get() = selectedList.size

    val singleMode: Boolean
        get() = maxSelect <= 1

    fun setStyle(style: SelectStyle) {
        selectStyle = style
    }

    fun setItemListener(listener: MediaItemListener?) {
        itemListener = listener
    }

    fun setItems(list: List<MediaItem>) {
        items = ArrayList(list)
    }

    fun getItems(): List<MediaItem> = items

    /** Shows the items that matched the search key; the selection is kept. */
    fun filterItems(list: List<MediaItem>, key: String) {
        setItems(list)
    }

    fun getItem(position: Int): MediaItem = items[position]

    override fun getItemCount(): Int = items.size

    /** 1-based place of the item in the selection, or 0 when it is not selected. */
    protected fun selectionIndex(item: MediaItem): Int = selectedList.indexOf(item) + 1

    protected fun onItemTap(view: View, position: Int) {
        if (position == RecyclerView.NO_POSITION) return
        val item = items[position]
        if (singleMode) {
            itemListener?.onItemClick(view, position, item)
            return
        }
        if (selectedList.remove(item)) {
            // Later items move up one place in the selection, so their numbers change too.
            notifyDataSetChanged()
        } else if (selectedList.size >= maxSelect) {
            Toast.makeText(view.context, view.context.getString(R.string.cl_select_too_many_files_tips, maxSelect),
                Toast.LENGTH_SHORT).show()
            return
        } else {
            selectedList.add(item)
            notifyItemChanged(position)
        }
        itemListener?.onDismiss()
    }
}
