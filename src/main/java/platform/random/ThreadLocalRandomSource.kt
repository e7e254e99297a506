/*
 * Adapts ThreadLocalRandom to Kotlin's Random by forwarding each call to the current thread's
 * generator, so instances hold no random state of their own. The suppressions let it extend the
 * internal AbstractPlatformRandom.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE", "EXPOSED_SUPER_CLASS")

package platform.random

import java.util.concurrent.ThreadLocalRandom
import kotlin.random.AbstractPlatformRandom

// Random backed by the calling thread's ThreadLocalRandom.
class ThreadLocalRandomSource : AbstractPlatformRandom() {
    override fun nextDouble(until: Double): Double {
        return ThreadLocalRandom.current().nextDouble(until)
    }

    override fun nextInt(from: Int, until: Int): Int {
        return ThreadLocalRandom.current().nextInt(from, until)
    }

    override fun nextLong(until: Long): Long {
        return ThreadLocalRandom.current().nextLong(until)
    }

    override fun nextLong(from: Long, until: Long): Long {
        return ThreadLocalRandom.current().nextLong(from, until)
    }

    /**
     * Fetched on every access rather than stored, so it always matches the calling thread.
     */
    override val impl: java.util.Random
        get() = ThreadLocalRandom.current()
}
