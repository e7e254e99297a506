package container

import android.widget.FrameLayout

/** A place on a screen that shows an ad banner, with a divider above it. */
interface AdContainer {
    fun getBanner(): FrameLayout

    fun show()

    fun hide()

    fun hideDivider()

    fun hideAll()

    fun hideBanner()
}
