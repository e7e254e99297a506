/*
 * Stand-in for the crash reporting service the app records exceptions to: it writes them to the
 * app's log.
 */
package consent

import app.core.AppLogger
import app.logging.ExceptionRecorder

class ConsentCallback : ExceptionRecorder {
    override fun logMessage(message: String) {
        AppLogger.debug("Crash report message: $message")
    }

    override fun logException(throwable: Throwable) {
        AppLogger.error("Crash report: ${throwable.stackTraceToString()}")
    }
}
