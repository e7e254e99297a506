/*
 * Groups a required root view with optional top and bottom views.
 */
package app.inset

import android.view.View

internal data class EdgeViews(
    val rootView: View,
    val topView: View?,
    val bottomView: View?
)
