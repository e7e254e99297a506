/*
 * Runs a block while holding this lock's monitor and returns the block's result.
 */
package app.collection

inline fun <T> SynchronizedLock.withLock(block: () -> T): T {
    return synchronized(this) {
            block()
        }
    }
