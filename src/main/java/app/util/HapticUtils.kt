/*
 * Gives named shortcuts for specific HapticFeedbackConstants, each routed through performHaptic to
 * View.performHapticFeedback. CONFIRM and CLOCK_TICK are gated by SDK level and do nothing on
 * older releases.
 */
package app.util

import android.os.Build
import android.view.HapticFeedbackConstants
import android.view.View

object HapticUtils {

    fun performHapticApi30(view: View) {
        // CONFIRM needs API 30 (R); below that nothing happens and no other feedback replaces it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            performHaptic(view, HapticFeedbackConstants.CONFIRM)
        }
    }

    fun performHaptic(view: View, feedbackConstant: Int) {
        // The Boolean result is discarded, so callers can't tell whether feedback played.
        view.performHapticFeedback(feedbackConstant)
    }

    fun performKeyboardTapHaptic(view: View) = performHaptic(view, HapticFeedbackConstants.KEYBOARD_TAP)

    fun performLongPressHaptic(view: View) = performHaptic(view, HapticFeedbackConstants.LONG_PRESS)

    fun performVirtualKeyHaptic(view: View) = performHaptic(view, HapticFeedbackConstants.VIRTUAL_KEY)

    fun performClockTickHaptic(view: View) {
        // CLOCK_TICK needs API 27 (O_MR1).
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O_MR1) {
            performHaptic(view, HapticFeedbackConstants.CLOCK_TICK)
        }
    }

    fun performTextHandleHaptic(view: View) = performHaptic(view, HapticFeedbackConstants.TEXT_HANDLE_MOVE)
}
