@file:JvmName("CollectionToArray")

package m4

/**
 * Shared empty result, returned for every empty input so no new array is allocated.
 */
private val EMPTY: Array<Any?> = arrayOf()


/**
 * Creates an array with values produced by [collection].
 *
 * Elements in the array are returned in the order they were returned by an iterator of the collection.
 */
public fun toArray(collection: Collection<*>): Array<Any?> {
    val size = collection.size
    if (size == 0) return EMPTY
    val iterator = collection.iterator()
    // size can report more than the iterator yields; an immediately empty iterator is treated as
    // empty.
    if (!iterator.hasNext()) return EMPTY
    var result = arrayOfNulls<Any>(size)
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // some concurrent collections can change `size` to be smaller than the number of elements present
            var newSize = (index * 3 + 1) ushr 1
            // Overflow of the multiply makes newSize not larger than index; capping then avoids a
            // negative size.
            if (newSize <= index) {
                if (index >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            result = result.copyOf(newSize)
        } else {
            // Iterator ended early, so trim to the elements actually written.
            if (!iterator.hasNext()) return result.copyOf(index)
        }
    }
}

/**
 * Returns an array containing all of the collection elements using the provided [array] argument.
 *
 * If the collection fits in the specified array, it is returned in it; otherwise a new
 * array is allocated with the runtime type of the specified array and the size of the collection.
 *
 * According to the [Collection.toArray] contract, if the array size is
 * greater than the collection size, the array element following the collection elements is set to `null`.
 */
@Suppress("UNCHECKED_CAST")
public fun toArray(collection: Collection<*>, array: Array<Any?>?): Array<Any?> {
    if (array == null) throw NullPointerException()
    val size = collection.size
    // Per the toArray contract a caller-supplied array gets null after the last element, here at
    // index 0.
    if (size == 0) return if (array.size > 0) { array[0] = null; array } else array
    val iterator = collection.iterator()
    if (!iterator.hasNext()) return if (array.size > 0) { array[0] = null; array } else array
    // Reflection keeps the caller array's component type when a larger array is needed.
    var result = if (size <= array.size) array else java.lang.reflect.Array.newInstance(array.javaClass.componentType, size) as Array<Any?>
    var index = 0
    while (true) {
        result[index++] = iterator.next()
        if (index >= result.size) {
            if (!iterator.hasNext()) return result
            // some concurrent collections can change `size` to be smaller than the number of elements present
            var newSize = (index * 3 + 1) ushr 1
            if (newSize <= index) {
                if (index >= 2147483645) throw OutOfMemoryError()
                newSize = 2147483645
            }
            result = result.copyOf(newSize)
        } else {
            if (!iterator.hasNext()) {
                // Only the caller's own array is null-terminated; an allocated one is trimmed
                // instead.
                return if (result === array) {
                    array[index] = null // null-terminate
                    array
                } else {
                    result.copyOf(index)
                }
            }
        }
    }
}
