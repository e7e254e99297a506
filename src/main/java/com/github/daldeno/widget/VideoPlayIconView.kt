/*
 * A FrameLayout that centers a circular play icon: an ImageView tinted white over an oval
 * GradientDrawable background. Sizes start from dp defaults converted with UiUtils.dp2px and may
 * be overridden by XML attributes. updateIconLayout turns those sizes into the view's layout size
 * and padding. setIconSize and setIconContentSize rerun it and request layout only when the value
 * actually changes.
 */
package com.github.daldeno.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import androidx.annotation.AttrRes
import com.github.daldeno.R
import app.util.UiUtils

/**
 * 视频播放图标视图
 */
class VideoPlayIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    @AttrRes defStyle: Int = 0
) : FrameLayout(context, attrs, defStyle) {

    //region variables

    // 播放图标
    val icon = ImageView(context)

    // 图标大小（像素）
    private var iconSize = UiUtils.dp2px(context, DEFAULT_ICON_SIZE)

    // 图标内容大小（像素）
    private var iconContentSize = UiUtils.dp2px(context, DEFAULT_ICON_CONTENT_SIZE)

    /**
     * The default fill for the circle, used when there are no attrs or no iconBackgroundColor
     * attribute.
     */
    val iconBackgroundColor = Color.parseColor("#80000000")

    //endregion

    //region init

    init {
        // This local carries the color, which the attrs block may override, out to where the
        // background drawable is built below.
        var bgColor = iconBackgroundColor
        attrs?.let {
            // getDimension returns pixels as a float, and the result is truncated to Int; the
            // fallbacks repeat the field defaults.
            val typedArray = context.obtainStyledAttributes(it, R.styleable.VideoPlayIconView, defStyle, 0)

            // 获取自定义属性
            iconSize = typedArray.getDimension(
                R.styleable.VideoPlayIconView_iconSize,
                UiUtils.dp2px(context, DEFAULT_ICON_SIZE).toFloat()
            ).toInt()

            iconContentSize = typedArray.getDimension(
                R.styleable.VideoPlayIconView_iconContentSize,
                UiUtils.dp2px(context, DEFAULT_ICON_CONTENT_SIZE).toFloat()
            ).toInt()

            icon.apply {
                val iconResId = typedArray.getResourceId(
                    R.styleable.VideoPlayIconView_iconSrc,
                    R.drawable.round_play_arrow_24
                )
                // When attrs are present, iconSrc falls back to round_play_arrow_24, so an image
                // is set on this path too.
                setImageResource(iconResId)

                val color = typedArray.getColor(
                    R.styleable.VideoPlayIconView_iconBackgroundColor,
                    iconBackgroundColor
                )
                bgColor = color
            }

            typedArray.recycle()
        }

        icon.let {
            // The icon is added as a centered square; updateIconLayout later casts these params
            // back to FrameLayout.LayoutParams.
            addView(it, LayoutParams(iconSize, iconSize).apply {
                gravity = Gravity.CENTER
            })

            // 仅在未提供属性时使用默认播放图标
            if (attrs == null) it.setImageResource(R.drawable.round_play_arrow_24)
            // The white filter stays on the ImageView, so images set later through
            // setImageResource are also drawn white, while the background is unaffected.
            it.setColorFilter(Color.WHITE)
            it.background = GradientDrawable().apply {
                shape = GradientDrawable.OVAL
                setColor(bgColor)
            }
        }
        // Runs here to apply the padding derived from the final sizes.
        updateIconLayout()
    }

    //endregion

    //region methods

    /**
     * 更新图标布局
     */
    private fun updateIconLayout() {
        // 设置图标尺寸
        val containerLayoutParams = icon.layoutParams as LayoutParams
        containerLayoutParams.apply {
            width = iconSize
            height = iconSize
        }
        icon.layoutParams = containerLayoutParams

        // 设置内部图标尺寸
        val paddingPixels = ((iconSize - iconContentSize) / 2f).toInt()
        // Example: an iconSize of 129 px and content of 88 px gives (129 - 88) / 2f = 20.5,
        // truncated to 20 px on each side, leaving about 89 px for the image.
        icon.setPadding(paddingPixels, paddingPixels, paddingPixels, paddingPixels)
    }

    /**
     * 设置背景颜色
     */
    fun setIconBackgroundColor(color: Int) {
        // Each call builds a new oval drawable; iconBackgroundColor keeps its initial value and
        // does not reflect this change.
        icon.background = GradientDrawable().apply {
            shape = GradientDrawable.OVAL
            setColor(color)
        }
    }

    /**
     * 设置图标内容尺寸
     */
    fun setIconContentSize(sizePx: Int) {
        // The equality guard skips relayout when the size has not changed.
        if (iconContentSize != sizePx) {
            iconContentSize = sizePx
            updateIconLayout()
            requestLayout()
        }
    }

    /**
     * 设置图标尺寸并更新布局
     */
    fun setIconSize(sizePx: Int) {
        if (iconSize != sizePx) {
            iconSize = sizePx
            updateIconLayout()
            requestLayout()
        }
    }

    /**
     * 设置播放图标
     */
    fun setImageResource(resId: Int) {
        icon.setImageResource(resId)
    }

    fun showIcon() {
        icon.visibility = VISIBLE
    }

    fun hideIcon() {
        // GONE removes the icon from layout; isIconVisible reports false for both GONE and
        // INVISIBLE.
        icon.visibility = GONE
    }

    fun isIconVisible(): Boolean {
        return icon.visibility == VISIBLE
    }

    //endregion

    //region companion objects

    companion object {

        // 默认容器尺寸（dp）
        const val DEFAULT_ICON_SIZE = 64f

        // 默认图标内容尺寸（dp）
        const val DEFAULT_ICON_CONTENT_SIZE = 44f
    }

    //endregion
}
