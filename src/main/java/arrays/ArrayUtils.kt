package arrays

/**
 * Searches a range in the specified array for the specified value using the
 * binary search algorithm. The range must be sorted prior to making this
 * call. If it is not sorted, the results are undefined. If the range contains
 * multiple equal items, all, or none may be located.
 *
 * @param array The array to search.
 * @param size The number of items in `array` to search.
 * @param value The value to search for.
 * @return If >= 0, the index of the item found. If < 0, the insertion index
 * for the value.
 */
fun binarySearchInts(size: Int, value: Int, array: IntArray): Int {
    var lo = 0
    var hi = size - 1

    while (lo <= hi) {
        // Infix ushr binds looser than +, so this is (lo + hi) ushr 1; the unsigned shift keeps
        // mid correct even when lo + hi exceeds Int.MAX_VALUE.
        val mid = lo + hi ushr 1
        val midVal = array[mid]

        when {
            midVal < value -> lo = mid + 1
            midVal > value -> hi = mid - 1
            else -> return mid // value found
        }
    }

    // Equals -(lo + 1). Example: searching 5 in [1, 3, 7] ends with lo = 2, returning -3.
    return lo.inv() // value not present
}

/**
 * Searches a range in the specified array for the specified value using the
 * binary search algorithm. The range must be sorted prior to making this
 * call. If it is not sorted, the results are undefined. If the range contains
 * multiple equal items, all, or none may be located.
 *
 * @param array The array to search.
 * @param size The number of items in `array` to search.
 * @param value The value to search for.
 * @return If >= 0, the index of the item found. If < 0, the insertion index
 * for the value.
 */
fun binarySearchLongs(array: LongArray, size: Int, value: Long): Int {
    var lo = 0
    var hi = size - 1

    while (lo <= hi) {
        // Parsed as (lo + hi) ushr 1, as in binarySearchInts.
        val mid = lo + hi ushr 1
        val midVal = array[mid]

        when {
            midVal < value -> lo = mid + 1
            midVal > value -> hi = mid - 1
            else -> return mid // value found
        }
    }

    return lo.inv() // value not present
}

/**
 * Shared zero-length arrays, so empty results need no new allocation.
 */
val EMPTY_INTS = IntArray(0)
val EMPTY_OBJECTS = arrayOf<Any?>()
val EMPTY_LONGS = LongArray(0)
