/*
 * Shows a Material confirmation dialog whose message includes the app name. The positive button
 * finishes the held activity, and the negative button only closes the dialog.
 */
package com.dalravik.audioconverter.main

import android.app.Activity
import com.dalravik.audioconverter.R
import com.google.android.material.dialog.MaterialAlertDialogBuilder

class ExitDialogHelper(val activity: Activity) {

    fun showExitDialog() {
        val appName = activity.getString(R.string.app_name)
        // The app name is passed as the format argument of the exit message string.
        val message = activity.getString(R.string.exit_app_message, appName)

        MaterialAlertDialogBuilder(activity)
            .setTitle(R.string.exit_app_title)
            .setMessage(message)
            .setPositiveButton(R.string.cl_exit) { _, _ -> activity.finish() }
            .setNegativeButton(R.string.cl_cancel, null)
            .show()
    }
}
