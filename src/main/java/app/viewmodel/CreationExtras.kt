/*
 * Typed key-value holder passed to view model initializers; Empty answers null for every key.
 */
package app.viewmodel

abstract class CreationExtras {
    val values: MutableMap<Key<*>, Any?> = mutableMapOf()
    
    abstract operator fun <T> get(key: Key<T>): T?
    
    interface Key<T>
    
    object Empty : CreationExtras() {
        override fun <T> get(key: Key<T>): T? = null
    }
}
