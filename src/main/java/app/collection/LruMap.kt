/*
 * Stores pairs in a LinkedHashMap with access order, so reads and writes move a key to the end and
 * entries() lists least recently used first.
 */
package app.collection

class LruMap<K : Any, V : Any>(initialCapacity: Int = 16, loadFactor: Float = 0.75f) {
    private val map = LinkedHashMap<K,V>(initialCapacity, loadFactor, true)

    /**
     * Re-inserting in that order keeps the original's recency ranking.
     */
    constructor(original: LruMap<out K, V>) : this() {
        for (entry in original.entries()) {
            put(entry.key, entry.value)
        }
    }

    operator fun get(key: K): V? {
        return map.get(key)
    }

    fun entries(): Set<Map.Entry<K,V>> {
        return map.entries
    }
    
    fun isEmpty(): Boolean {
        return map.isEmpty()
    }

    fun put(key: K, value: V): V? {
        return map.put(key, value)
    }

    fun remove(key: K): V? {
        return map.remove(key)
    }
}
