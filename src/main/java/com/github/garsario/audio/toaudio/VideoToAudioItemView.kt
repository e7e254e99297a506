/*
 * Builds one list row for a video-to-audio option by inflating a layout into this FrameLayout,
 * then applies XML attributes for icon, name, badge text, badge visibility and whether the item is
 * usable. An unusable item is marked by making a translucent scrim layer visible over the content.
 * The desc field keeps the last text passed to setDesc so setItemEnable can restore it after
 * swapping the visible description for a placeholder string.
 */
package com.github.garsario.audio.toaudio

import android.content.Context
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import android.view.View

import com.lorretec.ThemeColors
import com.github.garsario.R

import androidx.core.graphics.ColorUtils

/**
 * 转音频列表项：图标、名称、角标、说明文字，以及不可用时显示的遮罩。
 */
class VideoToAudioItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    val iconView: ImageView
    val nameView: TextView
    val badgeView: TextView
    val descView: TextView
    val enableLayout: View

    private var text = ""
    /**
     * Remembered description, written back to descView by setItemEnable(true).
     */
    private var desc = ""

    init {
        LayoutInflater.from(context).inflate(R.layout.view_mk_video_to_audio_item, this, true)

        setBackgroundResource(ThemeColors.backgroundRes(context))

        iconView = findViewById(R.id.iv_icon)
        nameView = findViewById(R.id.tv_name)
        badgeView = findViewById(R.id.tv_badge)
        descView = findViewById(R.id.tv_desc)
        enableLayout = findViewById(R.id.layout_enable)

        // 遮罩使用主题 outlineVariant 色，alpha 为 51/255
        val scrimColor = ColorUtils.setAlphaComponent(resolveColorAttr(R.attr.colorOutlineVariant), 51)
        // The scrim is a flat fill of that colour; 51 out of 255 gives about 20% opacity.
        enableLayout.setBackground(
            GradientDrawable().apply { setColor(scrimColor) }
        )

        // 读取自定义属性
        val array = context.obtainStyledAttributes(attrs, R.styleable.VideoToAudioItemView)

        // 图标
        val iconRes = array.getResourceId(R.styleable.VideoToAudioItemView_vtaIcon, 0)
        // A resource id of 0 means the attribute was not set, so the image from the inflated
        // layout is kept.
        if (iconRes != 0) {
            iconView.setImageResource(iconRes)
        }

        // 名称
        val name = array.getString(R.styleable.VideoToAudioItemView_vtaText)
        // A missing attribute leaves the text from the inflated layout.
        if (name != null) {
            nameView.text = name
        }

        // 角标文本
        val badgeText = array.getString(R.styleable.VideoToAudioItemView_vtaBadgeText)
        if (badgeText != null) {
            badgeView.text = badgeText
        }

        // 角标可见性
        badgeView.visibility =
            if (array.getBoolean(R.styleable.VideoToAudioItemView_vtaBadgeVisible, true)) View.VISIBLE else View.GONE

        // 可用性（true=可用，不显示遮罩；false=不可用，显示遮罩）
        enableLayout.visibility =
            if (array.getBoolean(R.styleable.VideoToAudioItemView_vtaEnable, true)) View.GONE else View.VISIBLE

        // The TypedArray must be recycled once all reads are done and must not be read afterwards.
        array.recycle()
    }

    /**
     * Resolves one colour attribute from the current theme; an unresolved attribute yields 0,
     * which is fully transparent.
     */
    private fun resolveColorAttr(attr: Int): Int {
        val tv = context.theme.obtainStyledAttributes(intArrayOf(attr))
        val color = tv.getColor(0, 0)
        tv.recycle()
        return color
    }

    fun setBadgeVisible(visible: Boolean) {
        badgeView.visibility = if (visible) View.VISIBLE else View.GONE
    }

    fun setBadgeText(text: String) {
        badgeView.text = text
    }

    fun setDesc(desc: String) {
        this.desc = desc
        descView.text = desc
    }

    fun setIcon(resId: Int) {
        iconView.setImageResource(resId)
    }

    /**
     * Disabling shows the scrim and replaces the description with the cl_unknown string; enabling
     * hides the scrim and restores the text last passed to setDesc, which is empty if setDesc was
     * never called.
     */
    fun setItemEnable(enable: Boolean) {
        enableLayout.visibility = if (enable) View.GONE else View.VISIBLE
        if (enable) {
            descView.text = desc
        } else {
            descView.text = context.getString(R.string.cl_unknown)
        }
    }

    fun setText(text: String) {
        this.text = text
        nameView.text = text
    }
}
