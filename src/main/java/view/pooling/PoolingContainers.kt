/*
 * Keeps pooling state in View tags: one Boolean tag marks a view as a pooling container, another
 * holds a PoolingListenerHolder created lazily on first use. Listeners are added or removed per
 * view, and the clear functions notify each reached view's listeners that it was released.
 */
package view.pooling

import android.annotation.SuppressLint
import android.view.View
import android.view.ViewGroup
import androidx.core.view.allViews
import androidx.core.view.ancestors
import androidx.core.view.children
import androidx.customview.poolingcontainer.R

val View.isPoolingContainerValue: Boolean
    get() {
        // A missing or non-Boolean tag counts as false.
        val value = getTag(isPoolingTag)
        return value is Boolean && value
    }

/**
 * Retrieves the holder of a [View] (or creates it if absent) so that its listeners can later be
 * notified.
 */
private fun getHolder(v: View): PoolingListenerHolder {
    // Looking up a holder creates and stores one even on views with no listeners.
    var holder = v.getTag(listenerHolderTag) as PoolingListenerHolder?
    if (holder == null) {
        holder = PoolingListenerHolder()
        v.setTag(listenerHolderTag, holder)
    }
    return holder
}

/**
 * Returns true if any ancestor of this View is a pooling container.
 */
fun View.hasPoolingParent(): Boolean =
    ancestors.any { it is View && it.isPoolingContainerValue }

/**
 * Only direct children are notified, not this group or deeper descendants.
 */
fun ViewGroup.clearChildren() {
    children.forEach { child ->
        getHolder(child).notifyReleased()
    }
}

/**
 * allViews covers this view itself plus every descendant.
 */
fun View.clearViewTree() {
    allViews.forEach { layoutView ->
        getHolder(layoutView).notifyReleased()
    }
}

@SuppressLint("ExecutorRegistration")
fun View.addListener(listener: PoolingListener) {
    getHolder(this).addListener(listener)
}

@SuppressLint("ExecutorRegistration")
fun View.removeListener(listener: PoolingListener) {
    getHolder(this).removeListener(listener)
}

private val listenerHolderTag: Int = R.id.pooling_container_listener_holder_tag

fun View.setPooling(isPoolingContainer: Boolean) {
    setTag(isPoolingTag, isPoolingContainer)
}

private val isPoolingTag: Int = R.id.is_pooling_container_tag
