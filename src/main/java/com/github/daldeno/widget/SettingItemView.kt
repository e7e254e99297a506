/*
 * A horizontal, clickable settings row that inflates a layout holding an icon, a title and a
 * description, then fills them from the SettingItemView XML attributes. setDesc and setIcon remove
 * their view from layout when given an empty value, so a row without a description or icon
 * collapses those slots, while setTitle always writes the text.
 */
package com.github.daldeno.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import com.lorretec.ThemeColors
import com.github.daldeno.R
import app.util.UiUtils

/**
 * 设置项视图
 */
class SettingItemView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle) {

    //region variables

    val icon: ImageView
    val title: TextView
    val desc: TextView

    //endregion

    //region init

    init {
        orientation = HORIZONTAL
        minimumHeight = UiUtils.dp2px(context, 56f)

        val padding = UiUtils.dp2px(context, 16f)
        setPadding(padding, padding, padding, padding)
        setBackgroundResource(ThemeColors.backgroundRes(context))
        isClickable = true

        // Inflating must come before the findViewById calls, because the three child views only
        // exist once this layout is attached to this view.
        inflate(context, R.layout.ui_view_setting_item, this)

        this.icon = findViewById(R.id.ivIcon)
        this.title = findViewById(R.id.tvTitle)
        this.desc = findViewById(R.id.tvDesc)

        // Attributes are read after the views are bound because setTitle, setDesc and setIcon
        // write into them; an attribute that is absent yields null or 0 here.
        val typedArray = context.theme.obtainStyledAttributes(attrs, R.styleable.SettingItemView, 0, 0)
        val title = typedArray.getString(R.styleable.SettingItemView_title)
        val desc = typedArray.getString(R.styleable.SettingItemView_desc)
        val icon = typedArray.getResourceId(R.styleable.SettingItemView_icon, 0)

        setTitle(title)
        setDesc(desc)
        setIcon(icon)

        typedArray.recycle()
    }

    //endregion

    //region methods

    fun setDesc(desc: String?) {
        // Both null and "" hide the description with GONE, so it takes no space; a later non-empty
        // call makes it visible again.
        if (desc.isNullOrEmpty()) {
            this.desc.visibility = GONE
            return
        }

        this.desc.visibility = VISIBLE
        this.desc.text = desc
    }

    fun setIcon(icon: Int) {
        // A value of 0 means no resource id, matching the getResourceId default above, so an unset
        // icon is removed from layout.
        if (icon == 0) {
            this.icon.visibility = GONE
            return
        }

        this.icon.visibility = VISIBLE
        this.icon.setImageResource(icon)
    }

    fun setTitle(title: String?) {
        // A null title clears the text but leaves the title view visible.
        this.title.text = title
    }

    //endregion
}
