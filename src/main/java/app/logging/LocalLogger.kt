/*
 * Writes plain messages and exception messages to AppLogger's error level, each with its own
 * prefix.
 */
package app.logging

import app.core.AppLogger

class LocalLogger : ExceptionRecorder {
    override fun logMessage(message: String) {
        AppLogger.error("Local Message: $message")
    }

    override fun logException(throwable: Throwable) {
        AppLogger.error("Local Exception: ${throwable.message}")
    }
}
