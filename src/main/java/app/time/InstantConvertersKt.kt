package app.time

import java.time.Instant
import kotlin.SinceKotlin
import kotlin.time.ExperimentalTime

/**
 * Converts a Kotlin [kotlin.time.Instant] to a [java.time.Instant].
 *
 *
 * 将 Kotlin [kotlin.time.Instant] 转换为 [java.time.Instant]。
 */
@ExperimentalTime
@SinceKotlin("2.1")
fun kotlin.time.Instant.toJavaInstant(): Instant = Instant.ofEpochSecond(
    epochSeconds,
    nanosecondsOfSecond.toLong()
)

/**
 * Converts a [java.time.Instant] to a Kotlin [kotlin.time.Instant].
 *
 *
 * 将 [java.time.Instant] 转换为 Kotlin [kotlin.time.Instant]。
 */
@ExperimentalTime
@SinceKotlin("2.1")
fun Instant.toKotlinInstant(): kotlin.time.Instant = kotlin.time.Instant.fromEpochSeconds(epochSecond, nano)
