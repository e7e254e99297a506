package app.context

import android.content.Context
import java.util.concurrent.CopyOnWriteArraySet

/**
 * Holds a [Context] and notifies registered listeners whenever it is set.
 */
class ContextHolder {

    @Volatile
    private var context: Context? = null

    private val listeners: MutableSet<ContextListener> = CopyOnWriteArraySet()

    /**
     * Sets the current context and passes it to every registered listener.
     *
     * @param context The context to set.
     */
    fun setContext(context: Context) {
        this.context = context
        listeners.forEach { it.onContextChanged(context) }
    }

    /**
     * Returns the current context if available, or `null` if not set.
     */
    fun getContext(): Context? = context

    /**
     * Clears the stored context.
     */
    fun clearContext() {
        // Listeners are not notified of clearing, so they keep the last context they were given.
        context = null
    }

    fun addListener(listener: ContextListener) {
        // A listener added after a context has been set receives the current context at once,
        // before it joins the set.
        context?.run(listener::onContextChanged)
        listeners.add(listener)
    }

    fun removeListener(listener: ContextListener) {
        listeners.remove(listener)
    }

}
