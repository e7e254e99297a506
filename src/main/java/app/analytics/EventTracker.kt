package app.analytics

import android.content.Context

/** Where EventReporter sends the app's events, once one is set. */
interface EventTracker {
    fun track(context: Context, eventId: String, map: Map<String, Any>?)
}
