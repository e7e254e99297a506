/*
 * Reads and writes plain text on the system clipboard through ClipboardManager. Both public
 * operations get the manager from getClipboardManager and do nothing for a null Context; reading
 * then returns "".
 */
package app.util

import android.content.ClipData
import android.content.ClipDescription
import android.content.ClipboardManager
import android.content.Context
import android.text.TextUtils

object ClipboardUtils {

    fun getClipboardManager(context: Context?): ClipboardManager? {
        if (context == null) return null
        return context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
    }

    /**
     * Returns text only when a primary clip exists and its description declares plain-text MIME;
     * any other case yields "".
     */
    fun getPrimaryText(context: Context?): String {
        if (context == null) return ""
        val manager = getClipboardManager(context)!!

        if (!manager.hasPrimaryClip()) return ""

        val clipData = manager.primaryClip
        if (clipData != null) {
            val description = manager.primaryClipDescription!!
            if (description.hasMimeType(ClipDescription.MIMETYPE_TEXT_PLAIN)) {
                // Only item 0 is read, so later items in a multi-item clip are ignored.
                return clipData.getItemAt(0).text.toString()
            }
        }
        return ""
    }

    fun setPrimaryText(context: Context?, text: String?) {
        if (context == null) return
        // Null or empty input is stored as an empty string.
        val textToCopy = if (TextUtils.isEmpty(text)) "" else text
        val manager = getClipboardManager(context)!!
        val clipData = ClipData.newPlainText("Text", textToCopy)
        manager.setPrimaryClip(clipData)
    }
}
