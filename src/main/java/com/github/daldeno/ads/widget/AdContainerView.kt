/*
 * A vertical container inflates a banner frame and a divider and exposes them through AdContainer,
 * so callers can show or hide the whole block, only the banner, or only the divider.
 */
package com.github.daldeno.ads.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import com.github.daldeno.R
import container.AdContainer

/**
 * 默认底部广告容器：垂直布局，包含横幅广告 FrameLayout 与分隔线。
 * 通过 R.layout.ad_container_bottom 加载布局。
 */
class AdContainerView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr), AdContainer {

    private lateinit var adBanner: FrameLayout
    private val divider: View

    init {
        orientation = VERTICAL
        LayoutInflater.from(context).inflate(R.layout.ad_container_bottom, this, true)
        adBanner = findViewById(R.id.ad_banner)
        divider = findViewById(R.id.ad_divider)
    }

    override fun getBanner(): FrameLayout = adBanner

    override fun show() {
        // Restores all three views, undoing any earlier hide, hideBanner or hideDivider.
        visibility = VISIBLE
        divider.visibility = VISIBLE
        adBanner.visibility = VISIBLE
    }

    override fun hide() {
        visibility = GONE
    }

    override fun hideDivider() {
        divider.visibility = GONE
    }

    /**
     * Hides only the children and leaves this container's own visibility unchanged, unlike hide.
     */
    override fun hideAll() {
        hideBanner()
        hideDivider()
    }

    override fun hideBanner() {
        adBanner.visibility = GONE
    }
}
