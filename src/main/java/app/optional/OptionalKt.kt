/*
 * Extension functions that turn a java.util.Optional into a sequence, list, set, nullable value or
 * fallback, or add its value to a collection. Each checks isPresent before get, so an empty
 * Optional never throws.
 */
package app.optional

import java.util.Optional

fun <T> Optional<out T>.asSequence(): Sequence<T> {
    return if (isPresent()) {
        sequenceOf(get())
    } else {
        emptySequence()
    }
}

fun <T : Any?> Optional<out T>.getOrDefault(defaultValue: T): T {
    return if (isPresent()) {
        get()
    } else {
        defaultValue
    }
}

fun <T : Any?> Optional<out T>.getOrElse(defaultValue: () -> T): T {
    return if (isPresent()) {
        get()
    } else {
        // The lambda runs only when the Optional is empty.
        defaultValue()
    }
}

fun <T> Optional<T?>.orNull(): T? {
    // orElse(null) yields the value when present, otherwise null.
    return orElse(null)
}

fun <T : Any, C : MutableCollection<in T>> Optional<T>.appendTo(destination: C): C {
    if (isPresent()) {
        destination.add(get())
    }
    // Returned for chaining; an empty Optional leaves destination unchanged.
    return destination
}

fun <T> Optional<out T>.toList(): List<T> {
    return if (isPresent()) {
        listOf(get())
    } else {
        emptyList()
    }
}

fun <T> Optional<out T>.toSet(): Set<T> {
    return if (isPresent()) {
        setOf(get())
    } else {
        emptySet()
    }
}
