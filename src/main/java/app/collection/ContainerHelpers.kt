package app.collection

@JvmField
val EMPTY_INTS: IntArray = intArrayOf()
@JvmField
val EMPTY_LONGS: LongArray = longArrayOf()
@JvmField
val EMPTY_OBJECTS: Array<Any?> = arrayOfNulls<Any?>(0)

/**
 * Binary search: [array]의 [value]를 찾아 인덱스를 반환한다.
 * 찾지 못하면, 값이 새로 삽입되어지는 위치의 INV 값을 반환한다.
 */
fun binarySearchInts(array: IntArray, size: Int, value: Int): Int {
    // Only the first size elements are searched, and they must be sorted ascending.
    var lo = 0
    var hi = size - 1

    while (lo <= hi) {
        // The unsigned shift keeps mid correct even if lo + hi overflows Int.
        val mid = (lo + hi).ushr(1)
        val midVal = array[mid]

        if (midVal < value) {
            lo = mid + 1
        } else if (midVal > value) {
            hi = mid - 1
        } else {
            return mid  // value found
        }
    }
    // lo is the insertion point. inv makes it negative (0 becomes -1), and callers get it back
    // with inv.
    return lo.inv()  // value not present
}

/**
 * Binary search: [array]의 [value]를 찾아 인덱스를 반환한다.
 * 찾지 못하면, 값이 새로 삽입되어지는 위치의 INV 값을 반환한다.
 */
fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
    var lo = 0
    var hi = size - 1

    while (lo <= hi) {
        val mid = (lo + hi).ushr(1)
        val midVal = array[mid]

        if (midVal < value) {
            lo = mid + 1
        } else if (midVal > value) {
            hi = mid - 1
        } else {
            return mid  // value found
        }
    }
    return lo.inv()  // value not present
}

fun objectEquals(o1: Any?, o2: Any?): Boolean = o1 == o2

/**
 * Returns the smallest `2^i - 12` (for i in 4..31) that is at least [size],
 * or [size] itself when none is.
 */
fun idealByteArraySize(size: Int): Int {
    for (i in 4 until 32) {
        // For example, size 100 gives 116, which is 128 - 12.
        if (size <= (1 shl i) - 12) {
            return (1 shl i) - 12
        }
    }

    return size
}

/**
 * For example, 10 ints are 40 bytes, which round up to 52, so 13 ints.
 */
fun idealIntArraySize(size: Int): Int = idealByteArraySize(size * 4) / 4

fun idealLongArraySize(size: Int): Int = idealByteArraySize(size * 8) / 8
