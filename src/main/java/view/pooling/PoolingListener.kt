package view.pooling

/** Told when a view in a pooling container is released from it. */
fun interface PoolingListener {
    fun onReleased()
}
