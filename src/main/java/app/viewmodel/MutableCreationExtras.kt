/*
 * Writable CreationExtras that copies the initial extras' values at construction and casts stored
 * values back to each key's type on read.
 */
package app.viewmodel

class MutableCreationExtras(initialExtras: CreationExtras = CreationExtras.Empty) : CreationExtras() {
    
    init {
        values.putAll(initialExtras.values)
    }
    
    @Suppress("UNCHECKED_CAST")
    override fun <T> get(key: CreationExtras.Key<T>): T? {
        return values[key] as T?
    }
    
    operator fun <T> set(key: CreationExtras.Key<T>, value: T) {
        values[key] = value
    }
}
