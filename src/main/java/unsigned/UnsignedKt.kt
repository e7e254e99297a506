/*
 * Picks the larger or smaller of unsigned values by unsigned order. For each width there is a
 * two-argument form, a three-argument form that nests two calls, and a vararg form that folds from
 * the first argument through the rest. On ties the two-argument forms return their first argument.
 * The file-level suppression is what allows use of the standard library's internal InlineOnly
 * annotation.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unsigned

import kotlin.internal.InlineOnly

/**
 * SinceKotlin hides the function when compiling against an older API version. WasExperimental lets
 * such callers use it by opting in to ExperimentalUnsignedTypes.
 */
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun maxUShort(a: UShort, b: UShort): UShort {
    // Compares as unsigned, so 65535 beats 1. On equality a is returned.
    return if (a >= b) a else b
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun maxUInt(a: UInt, b: UInt): UInt {
    // Unsigned order: 4294967295u is larger than 0u, even though the same bits read as an Int
    // would be -1.
    return if (a >= b) a else b
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun maxUByte(a: UByte, b: UByte): UByte {
    return if (a >= b) a else b
}

/**
 * Unlike the WasExperimental functions, this requires every caller to opt in to
 * ExperimentalUnsignedTypes.
 */
@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun maxUInts(first: UInt, vararg other: UInt): UInt {
    // With no varargs the result is first. A later value replaces max only when it is strictly
    // larger, because maxUInt keeps its first argument on ties.
    var max: UInt = first
    for (e in other) max = maxUInt(max, e)
    return max
}

@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun maxULongs(first: ULong, vararg other: ULong): ULong {
    var max: ULong = first
    for (e in other) max = maxULong(max, e)
    return max
}

/**
 * InlineOnly functions exist only as bodies inlined at Kotlin call sites.
 */
@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
inline fun maxUShort3(a: UShort, b: UShort, c: UShort): UShort {
    // Compares b with c first, then a with that winner. For (3u, 7u, 5u) the inner call gives 7u,
    // and maxUShort(3u, 7u) gives 7u.
    return maxUShort(a, maxUShort(b, c))
}

@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
inline fun maxUInt3(a: UInt, b: UInt, c: UInt): UInt {
    return maxUInt(a, maxUInt(b, c))
}

@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun maxUBytes(first: UByte, vararg other: UByte): UByte {
    var max: UByte = first
    for (e in other) max = maxUByte(max, e)
    return max
}

@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
inline fun maxUByte3(a: UByte, b: UByte, c: UByte): UByte {
    return maxUByte(a, maxUByte(b, c))
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun maxULong(a: ULong, b: ULong): ULong {
    // Under ULong order, 18446744073709551615uL is the largest value and exceeds every other.
    return if (a >= b) a else b
}

@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
inline fun maxULong3(a: ULong, b: ULong, c: ULong): ULong {
    return maxULong(a, maxULong(b, c))
}

@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun maxUShorts(first: UShort, vararg other: UShort): UShort {
    var max: UShort = first
    for (e in other) max = maxUShort(max, e)
    return max
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun minUShort(a: UShort, b: UShort): UShort {
    // On a tie returns a. For UShort 1u against 65535u the result is 1u.
    return if (a <= b) a else b
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun minUInt(a: UInt, b: UInt): UInt {
    return if (a <= b) a else b
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun minUByte(a: UByte, b: UByte): UByte {
    return if (a <= b) a else b
}

@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun minUInts(first: UInt, vararg other: UInt): UInt {
    // Starts from first and keeps the smallest value seen. For minUInts(5u, 9u, 2u) the running
    // minimum goes 5u, 5u, 2u.
    var min: UInt = first
    for (e in other) min = minUInt(min, e)
    return min
}

@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun minULongs(first: ULong, vararg other: ULong): ULong {
    var min: ULong = first
    for (e in other) min = minULong(min, e)
    return min
}

@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
inline fun minUShort3(a: UShort, b: UShort, c: UShort): UShort {
    return minUShort(a, minUShort(b, c))
}

@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
inline fun minUInt3(a: UInt, b: UInt, c: UInt): UInt {
    return minUInt(a, minUInt(b, c))
}

@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun minUBytes(first: UByte, vararg other: UByte): UByte {
    var min: UByte = first
    for (e in other) min = minUByte(min, e)
    return min
}

@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
inline fun minUByte3(a: UByte, b: UByte, c: UByte): UByte {
    return minUByte(a, minUByte(b, c))
}

@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
fun minULong(a: ULong, b: ULong): ULong {
    return if (a <= b) a else b
}

@InlineOnly
@SinceKotlin("1.5")
@WasExperimental(ExperimentalUnsignedTypes::class)
inline fun minULong3(a: ULong, b: ULong, c: ULong): ULong {
    return minULong(a, minULong(b, c))
}

@SinceKotlin("1.4")
@ExperimentalUnsignedTypes
fun minUShorts(first: UShort, vararg other: UShort): UShort {
    var min: UShort = first
    for (e in other) min = minUShort(min, e)
    return min
}
