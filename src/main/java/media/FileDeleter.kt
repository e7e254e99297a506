package media

import android.app.Activity
import android.net.Uri
import app.mediadelete.MediaUtils

/** Deletes a media file and reports how it went. */
class FileDeleter {
    private var pending: Pair<() -> Unit, () -> Unit>? = null

    fun delete(activity: Activity, uri: Uri, onSuccess: () -> Unit, onCancel: () -> Unit, onError: (Throwable) -> Unit) {
        pending = Pair(onSuccess, onCancel)
        MediaUtils.deleteMedia(activity, uri, null) { deleted, _, message ->
            pending = null
            if (deleted) onSuccess() else onError(IllegalStateException(message))
        }
    }

    /** Completes a delete the user had to confirm in the system's dialog. */
    fun handleResult(requestCode: Int, resultCode: Int) {
        val (onSuccess, onCancel) = pending ?: return
        pending = null
        if (resultCode == Activity.RESULT_OK) onSuccess() else onCancel()
    }
}
