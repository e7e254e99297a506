/*
 * Declares a logging contract for plain messages and thrown exceptions.
 */
package app.logging

interface Logger {
    fun logMessage(message: String)
    fun logException(throwable: Throwable)
}
