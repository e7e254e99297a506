/*
 * Shows toasts from any thread. Text comes from a resource or a string. Null or blank text and a
 * null Context are dropped. Display happens at once on the main thread, or is posted to a Handler
 * bound to the main Looper.
 */
package app.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.widget.Toast

object ToastUtils {
    /**
     * Bound to the main Looper when the object initializes, so posts from worker threads run on
     * the UI thread.
     */
    private val mainHandler = Handler(Looper.getMainLooper())

    /**
     * longDuration selects LENGTH_LONG; otherwise LENGTH_SHORT is used.
     */
    fun showToastResource(context: Context?, resId: Int, longDuration: Boolean = false) {
        if (context != null) {
            val text = context.getString(resId)
            showToastInternal(context, text, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
        }
    }

    fun showToastText(context: Context?, text: String?, longDuration: Boolean = false) {
        showToastInternal(context, text, if (longDuration) Toast.LENGTH_LONG else Toast.LENGTH_SHORT)
    }

    private fun showToastInternal(context: Context?, text: String?, duration: Int) {
        // Whitespace-only text such as "  " is dropped as well.
        if (text.isNullOrBlank() || context == null) return

        if (Looper.myLooper() == Looper.getMainLooper()) {
            // The toast is built with applicationContext rather than the Context passed in.
            Toast.makeText(context.applicationContext, text, duration).show()
            return
        }

        // Toasts must be shown from the main thread.
        mainHandler.post {
            Toast.makeText(context.applicationContext, text, duration).show()
        }
    }
}
