package app.ranges

/**
 * An iterator over a progression of values of type `ULong`.
 * @property step the number by which the value is incremented on each step.
 */
@SinceKotlin("1.3")
internal class ULongProgressionIterator(first: ULong, last: ULong, step: Long) : Iterator<ULong> {
    private val last: ULong = last
    private var hasNext: Boolean = if (step > 0) first <= last else first >= last
    /**
     * A negative step wraps to a large ULong, so adding it subtracts modulo 2^64.
     */
    private val step: ULong = step.toULong()
    /**
     * For an empty range, next is set to last so the first call reaches the throw.
     */
    private var next: ULong = if (hasNext) first else last

    override fun hasNext(): Boolean = hasNext

    override fun next(): ULong = nextULong()

    fun nextULong(): ULong {
        val value = next
        if (value == last) {
            if (!hasNext) throw NoSuchElementException()
            hasNext = false
        }
        else {
            next += step
        }
        return value
    }
}
