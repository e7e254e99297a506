package view.pooling

internal class PoolingListenerHolder {
    private val listeners = ArrayList<PoolingListener>()

    fun addListener(listener: PoolingListener) {
        // Duplicates are kept, so a listener added twice is called twice.
        listeners.add(listener)
    }

    fun removeListener(listener: PoolingListener) {
        listeners.remove(listener)
    }

    /**
     * Call all listeners in the reverse order of how they were added (last in first out).
     */
    fun notifyReleased() {
        // Runs last-added first.
        for (listenerIndex in listeners.lastIndex downTo 0) {
            listeners[listenerIndex].onReleased()
        }
    }
}
