/*
 * Times a single run of a block and returns the elapsed time: nanoTime gives monotonic
 * nanoseconds, and currentTimeMillis gives wall-clock milliseconds.
 */
package timing

import kotlin.Function0 as Action

fun measureNanoTime(block: Action<Unit>): Long {
    val start = System.nanoTime()
    block.invoke()
    return System.nanoTime() - start
}

fun measureTimeMillis(block: Action<Unit>): Long {
    val start = System.currentTimeMillis()
    block.invoke()
    return System.currentTimeMillis() - start
}
