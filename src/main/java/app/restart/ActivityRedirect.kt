/*
 * Keeps an optional Activity class to jump to. redirect opens it through
 * IntentUtils.navigateToMain when one is set, then always finishes the given activity.
 */
package app.restart

import android.app.Activity
import app.util.IntentUtils

object ActivityRedirect {
    private var target: Class<out Activity>? = null
    var enabled = false

    fun hasTarget(): Boolean = target != null

    fun setTarget(clz: Class<out Activity>) {
        target = clz
    }

    fun getTarget(): Class<out Activity>? = target

    fun redirect(activity: Activity) {
        val target = getTarget()
        if (target!=null) IntentUtils.navigateToMain(activity, target)
        activity.finish()
    }
}
