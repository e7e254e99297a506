/*
 * Adds compareAndExchange to the JDK atomic holders and arrays, each returning the value it saw
 * rather than a success flag. Each version reads the current value and returns it at once if it
 * differs from expectedValue; otherwise it retries compareAndSet until the swap succeeds, then
 * returns expectedValue. A caller learns whether the swap happened by checking whether the result
 * equals expectedValue.
 */
package atomics

import java.util.concurrent.atomic.AtomicBoolean
import java.util.concurrent.atomic.AtomicInteger
import java.util.concurrent.atomic.AtomicIntegerArray
import java.util.concurrent.atomic.AtomicLong
import java.util.concurrent.atomic.AtomicLongArray
import java.util.concurrent.atomic.AtomicReference
import java.util.concurrent.atomic.AtomicReferenceArray
import kotlin.SinceKotlin
import kotlin.concurrent.atomics.ExperimentalAtomicApi

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public inline fun AtomicInteger.compareAndExchange(expectedValue: Int, newValue: Int): Int {
    // compareAndSet fails only if another thread changed the value after get(), so the loop
    // re-reads it: with value 5, expected 5 and new 7, a clean run swaps and returns 5, but if
    // another thread writes 6 in between, the next pass returns 6 without swapping.
    do {
        val currentValue = get()
        if (expectedValue != currentValue) {
            return currentValue
        }
    } while (!compareAndSet(expectedValue, newValue))
    return expectedValue
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public inline fun AtomicIntegerArray.compareAndExchange(
    index: Int,
    expectedValue: Int,
    newValue: Int
): Int {
    // Same loop on a single slot; an out-of-range index throws from get before any swap is tried.
    do {
        val currentValue = get(index)
        if (expectedValue != currentValue) {
            return currentValue
        }
    } while (!compareAndSet(index, expectedValue, newValue))
    return expectedValue
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public inline fun AtomicLong.compareAndExchange(expectedValue: Long, newValue: Long): Long {
    do {
        val currentValue = get()
        if (expectedValue != currentValue) {
            return currentValue
        }
    } while (!compareAndSet(expectedValue, newValue))
    return expectedValue
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public inline fun AtomicLongArray.compareAndExchange(
    index: Int,
    expectedValue: Long,
    newValue: Long
): Long {
    do {
        val currentValue = get(index)
        if (expectedValue != currentValue) {
            return currentValue
        }
    } while (!compareAndSet(index, expectedValue, newValue))
    return expectedValue
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public inline fun <T> AtomicReference<T>.compareAndExchange(expectedValue: T, newValue: T): T {
    do {
        val currentValue = get()
        // References match by identity, as compareAndSet does, so an equal but distinct object
        // counts as a mismatch and is returned.
        if (expectedValue !== currentValue) {
            return currentValue
        }
    } while (!compareAndSet(expectedValue, newValue))
    return expectedValue
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public inline fun <T> AtomicReferenceArray<T>.compareAndExchange(
    index: Int,
    expectedValue: T,
    newValue: T
): T {
    do {
        val currentValue = get(index)
        if (expectedValue !== currentValue) {
            return currentValue
        }
    } while (!compareAndSet(index, expectedValue, newValue))
    return expectedValue
}

@ExperimentalAtomicApi
@SinceKotlin("2.1")
public inline fun AtomicBoolean.compareAndExchange(
    expectedValue: Boolean,
    newValue: Boolean
): Boolean {
    do {
        val currentValue = get()
        if (expectedValue != currentValue) {
            return currentValue
        }
    } while (!compareAndSet(expectedValue, newValue))
    return expectedValue
}
