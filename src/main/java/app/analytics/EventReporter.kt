package app.analytics

import android.content.Context

object EventReporter {
    const val exitAppRecommendEvent = "exit_app_recommend"

    @JvmField
    @Volatile
    var tracker: EventTracker? = null

    /**
     * Does nothing while no tracker is set, so events sent before setup are dropped.
     */
    fun trackEvent(context: Context, eventId: String, map: Map<String, Any>? = null) {
        tracker?.track(context, eventId, map)
    }

    // A null tracker is ignored so an installed one stays in place.
    fun setTracker(eventTracker: EventTracker?) {
        if (eventTracker != null) {
            tracker = eventTracker
        }
    }
}
