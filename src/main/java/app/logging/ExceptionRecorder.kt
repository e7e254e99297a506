package app.logging

/** A [Logger] that exceptions are recorded to. */
interface ExceptionRecorder : Logger {
    fun record(throwable: Throwable) = logException(throwable)
}
