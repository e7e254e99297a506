package pickerbase

import android.content.Context
import com.lorretec.picker.MediaFolder

/** Told when a folder load starts and what it found. */
interface FolderLoadCallback {
    val context: Context

    fun onLoadStart()

    fun onLoadFinished(allMediaFolders: ArrayList<MediaFolder>)
}
