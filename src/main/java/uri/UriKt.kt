/*
 * Converts between Uri and File, and parses strings into Uri. toFile accepts only file-scheme URIs
 * and throws IllegalArgumentException for any other scheme or a null path.
 */
package uri

import android.content.ContentResolver
import android.net.Uri
import java.io.File

fun Uri.toFile(): File {
    if (scheme != ContentResolver.SCHEME_FILE) {
        throw IllegalArgumentException("Uri lacks 'file' scheme: $this")
    } else {
        val path = getPath() ?: throw IllegalArgumentException("Uri path is null: $this")
        return File(path)
    }
}

fun File.toUri(): Uri {
    return Uri.fromFile(this)
}

fun String.parseUri(): Uri {
    return Uri.parse(this)
}
