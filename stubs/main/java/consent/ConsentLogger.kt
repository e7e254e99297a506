/*
 * Stand-in for the analytics service the app sends its events to: it writes them to the app's
 * log.
 */
package consent

import app.core.AppLogger
import app.logging.Logger

class ConsentLogger : Logger {
    override fun logMessage(message: String) {
        AppLogger.debug("Analytics event: $message")
    }

    override fun logException(throwable: Throwable) {
        AppLogger.error("Analytics error: ${throwable.message}")
    }
}
