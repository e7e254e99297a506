/*
 * Serializes blocks by synchronizing on this instance and returns each block's result.
 */
package app.collection

class SynchronizedLock {
    inline fun <T> runLocked(block: () -> T): T {
        return synchronized(this) {
            block()
        }
    }
}
