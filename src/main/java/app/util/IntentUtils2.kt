package app.util

import android.app.Activity
import android.content.Intent
import android.net.Uri
import android.provider.Settings
import android.text.TextUtils
import app.core.AppLogger

object IntentUtils2 {

    /**
     * Builds a "package:<name>" URI, e.g. "package:com.example.app", which opens that app's
     * details screen.
     */
    fun createAppSettingsIntent(packageName: String): Intent {
        return Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
            data = Uri.fromParts("package", packageName, null)
        }
    }

    /**
     * CLEAR_TOP reuses an existing instance and finishes activities above it. A null class only
     * logs and does not navigate.
     */
    fun navigateToMain(activity: Activity, activityClass: Class<out Activity>?) {
        if (activityClass != null) {
            val intent = Intent(activity, activityClass).apply {
                addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TOP)
            }
            activity.startActivity(intent)
        } else {
            AppLogger.error("navigateToMain MainActivity unregister")
        }
    }

    fun openAudio(activity: Activity?, uri: Uri?): Boolean {
        return openFileWithChooser(activity, uri, "audio/*", "")
    }

    fun openGif(activity: Activity?, uri: Uri?): Boolean {
        return openFileWithChooser(activity, uri, "image/gif", "")
    }

    fun openImage(activity: Activity?, uri: Uri?): Boolean {
        return openFileWithChooser(activity, uri, "image/*", "")
    }

    fun openVideo(activity: Activity?, uri: Uri?): Boolean {
        return openFileWithChooser(activity, uri, "video/*", "")
    }

    fun openFile(activity: Activity?, uri: Uri?, mimeType: String?): Boolean {
        return openFileWithChooser(activity, uri, mimeType, "")
    }

    /**
     * Returns false when the activity or URI is null or when starting the chooser throws; true
     * only means the chooser was launched.
     */
    fun openFileWithChooser(activity: Activity?, uri: Uri?, mimeType: String?, title: String? = ""): Boolean {
        if (activity == null || uri == null) return false

        val finalMimeType = if (TextUtils.isEmpty(mimeType)) "*/*" else mimeType

        val intent = Intent(Intent.ACTION_VIEW).apply {
            setDataAndType(uri, finalMimeType)
            // Lets the chosen app read a content URI it has no permission of its own for.
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }

        return try {
            activity.startActivity(Intent.createChooser(intent, title))
            true
        } catch (e: Exception) {
            e.printStackTrace()
            false
        }
    }

    fun pickAudio(activity: Activity, requestCode: Int, allowMultiple: Boolean = false) {
        pickContent(activity, "audio/*", requestCode, allowMultiple)
    }

    fun pickImage(activity: Activity, requestCode: Int, allowMultiple: Boolean = false) {
        pickContent(activity, "image/*", requestCode, allowMultiple)
    }

    /**
     * The result arrives in onActivityResult with this requestCode. The multiple-selection extra
     * is added only when asked for.
     */
    fun pickContent(activity: Activity, mimeType: String, requestCode: Int, allowMultiple: Boolean = false) {
        val intent = Intent(Intent.ACTION_GET_CONTENT).apply {
            type = mimeType
            if (allowMultiple) {
                putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true)
            }
            // Limits results to URIs that can be opened as a stream.
            addCategory(Intent.CATEGORY_OPENABLE)
        }
        activity.startActivityForResult(intent, requestCode)
    }

    fun pickVideo(activity: Activity, requestCode: Int, allowMultiple: Boolean = false) {
        pickContent(activity, "video/*", requestCode, allowMultiple)
    }
}
