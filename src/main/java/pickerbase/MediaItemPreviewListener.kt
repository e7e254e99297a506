package pickerbase

import com.lorretec.picker.MediaItem

/** Asked to preview an item of the list without picking it. */
interface MediaItemPreviewListener {
    fun onPreview(position: Int, mediaItem: MediaItem)
}
