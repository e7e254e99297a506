package app.mediadelete

import android.app.Activity
import android.app.RecoverableSecurityException
import android.content.Context
import android.net.Uri
import android.os.Build
import android.provider.DocumentsContract
import android.provider.MediaStore
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.IntentSenderRequest
import androidx.annotation.RequiresApi
import kotlin.Function3 as ItemMoreClickCallback

object MediaUtils {

    const val TAG = "MediaUtils"

    fun deleteMedia(
        context: Context,
        uri: Uri,
        launcher: ActivityResultLauncher<IntentSenderRequest>? = null,
        callback: ItemMoreClickCallback<Boolean, Uri, String, Unit>? = null
    ) {
        // The document check runs before the prefix test, so a Uri matching both takes the
        // document branch.
        when {
            DocumentsContract.isDocumentUri(context, uri) -> {
                // handle SAF
                val deleted = isDocumentDeletable(context, uri)
                callback?.invoke(deleted, uri, "")
            }

            uri.toString().startsWith("content://media/") -> {
                // MediaStore approach
                deleteContentUri(context, uri, launcher, callback)
            }

            else -> {
                // fallback
                callback?.invoke(false, uri, "unknown file type")
            }
        }
    }

    // SAF document deletion is not implemented; always reports not deleted.
    fun isDocumentDeletable(context: Context, docUri: Uri): Boolean {
        return false
    }

    fun deleteContentUri(
        context: Context,
        item: Uri,
        launcher: ActivityResultLauncher<IntentSenderRequest>?,
        callback: ItemMoreClickCallback<Boolean, Uri, String, Unit>?
    ) {
        try {
            // Try to delete
            val rowsDeleted = context.contentResolver.delete(item, null, null)
            // Success means at least one row was removed; zero rows reports false with an empty
            // message.
            callback?.invoke(rowsDeleted > 0, item, "")
        } catch (e: SecurityException) {
            // Possibly a RecoverableSecurityException
            if (Build.VERSION.SDK_INT == Build.VERSION_CODES.Q
                && e is RecoverableSecurityException
            ) {
                // Q (API 29) approach: user prompts => intentSender
                requestRecoverableDelete(context, e, launcher, item, callback)
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11 or higher: use createDeleteRequest
                requestDeleteApi30(context, item, launcher, callback)
            } else {
                // Reached below API 29, or on API 29 when the exception is not recoverable; on API
                // 30 and up every SecurityException goes to the delete request instead.
                callback?.invoke(false, item, "missing permission")
            }

        } catch (e: Exception) {
            e.printStackTrace()
            // Any other failure reports false with the exception message, or an empty string when
            // it has none.
            callback?.invoke(false, item, e.message ?: "")
        }
    }

    @RequiresApi(Build.VERSION_CODES.R)
    fun requestDeleteApi30(
        context: Context,
        item: Uri,
        launcher: ActivityResultLauncher<IntentSenderRequest>?,
        callback: ItemMoreClickCallback<Boolean, Uri, String, Unit>?
    ) {
        val pendingIntent = MediaStore.createDeleteRequest(
            context.contentResolver, listOf(item)
        )

        // The launcher is preferred; without it, request code 1001 delivers the outcome to the
        // Activity's onActivityResult.
        if (context is Activity && launcher != null) {
            val req = IntentSenderRequest.Builder(pendingIntent).build()
            launcher.launch(req)
        } else if (context is Activity) {
            // fallback
            context.startIntentSenderForResult(
                pendingIntent.intentSender, 1001, null, 0, 0, 0
            )
        } else {
            // A non-Activity context cannot start the consent screen, so this reports failure at
            // once.
            callback?.invoke(false, item, "no context(2)")
        }
    }

    @RequiresApi(Build.VERSION_CODES.Q)
    fun requestRecoverableDelete(
        context: Context,
        e: RecoverableSecurityException,
        launcher: ActivityResultLauncher<IntentSenderRequest>?,
        item: Uri,
        callback: ItemMoreClickCallback<Boolean, Uri, String, Unit>?
    ) {
        // The exception carries the system's own consent action, which is launched the same way as
        // the API 30 request.
        val intentSender = e.userAction.actionIntent.intentSender

        if (context is Activity && launcher != null) {
            val req = IntentSenderRequest.Builder(intentSender).build()
            launcher.launch(req)
        } else if (context is Activity) {
            // Fall back
            context.startIntentSenderForResult(
                intentSender, 1001, null, 0, 0, 0
            )
        } else {
            callback?.invoke(false, item, "no context(1)")
        }
    }


}
