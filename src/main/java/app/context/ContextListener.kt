package app.context

import android.content.Context

/** Told each time a [ContextHolder] is given a context. */
fun interface ContextListener {
    fun onContextChanged(context: Context)
}
