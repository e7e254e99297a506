/* Part of the ad service stand-in (see AdManager): a native ad that shows nothing. */
package com.github.daldeno.ads

import android.app.Activity
import android.view.ViewGroup

class NativeAd {
    fun show(activity: Activity, container: ViewGroup) {}

    fun destroy() {}
}
