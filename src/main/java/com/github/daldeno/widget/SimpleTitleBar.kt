/*
 * An app bar whose content comes from a view binding holding a title text, a back button and an
 * action button. The constructor inflates the binding, applies styled attributes through the
 * public setters, then wires both buttons to listener fields that callers replace with
 * setOnBackClickListener and setOnActionClickListener. Because the buttons read those fields at
 * click time, a listener set after construction works without rebinding, and a click before any
 * listener is set does nothing.
 */
package com.github.daldeno.widget

import android.content.Context
import android.content.res.ColorStateList
import android.content.res.TypedArray
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import androidx.annotation.StyleRes
import kotlin.Function0 as Action
import com.github.daldeno.R
import com.google.android.material.appbar.AppBarLayout
import app.binding.LayoutSimpleTitleBarBinding

/**
 * 简单标题栏
 */
class SimpleTitleBar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyle: Int = 0
) : AppBarLayout(context, attrs, defStyle) {

    //region variables

    private val binding: LayoutSimpleTitleBarBinding

    // 返回点击监听器
    private var backClickListener: Action<Unit>? = null

    // 操作按钮点击监听器
    private var actionClickListener: Action<Unit>? = null

    //endregion

    //region init

    init {
        // The binding must exist first, since readAttributes calls setters that write into its
        // views.
        binding = LayoutSimpleTitleBarBinding.inflate(LayoutInflater.from(context), this, true)
        readAttributes(attrs, defStyle)
        bindClickListeners()
    }

    //endregion

    //region attributes

    private fun readAttributes(attrs: AttributeSet?, defStyle: Int) {
        // defStyle is passed as the default style attribute, so a theme attribute can supply
        // values the XML leaves out.
        val typedArray: TypedArray = context.obtainStyledAttributes(
            attrs, R.styleable.SimpleTitleBar, defStyle, 0
        )

        // try/finally makes sure the TypedArray is recycled even if one of the setters throws.
        try {
            val title = typedArray.getString(R.styleable.SimpleTitleBar_titleText)
            val titleAppearance = typedArray.getResourceId(R.styleable.SimpleTitleBar_titleTextAppearance, 0)

            // The navigation icon falls back to rounded_arrow_back_24, so a back arrow is always
            // set, unlike the action icon, whose default of 0 skips its setter.
            val navigationIcon = typedArray.getResourceId(
                R.styleable.SimpleTitleBar_navigationIcon,
                R.drawable.rounded_arrow_back_24
            )

            // Colors default to 0 and 0 is taken as "not set", so a tint whose value is exactly 0
            // in XML is not applied.
            val navigationIconTint = typedArray.getColor(R.styleable.SimpleTitleBar_navigationIconTint, 0)

            val actionText = typedArray.getString(R.styleable.SimpleTitleBar_buttonText)
            val actionIcon = typedArray.getResourceId(R.styleable.SimpleTitleBar_buttonIcon, 0)
            val actionIconTint = typedArray.getColor(R.styleable.SimpleTitleBar_buttonIconTint, 0)
            val actionTextAppearance = typedArray.getResourceId(R.styleable.SimpleTitleBar_buttonTextAppearance, 0)
            // Defaults to true, so the back button is shown unless the XML turns it off.
            val showNavIcon = typedArray.getBoolean(R.styleable.SimpleTitleBar_showNavigationIcon, true)

            // 应用属性
            title?.let { setTitle(it) }
            if (titleAppearance != 0) setTitleTextAppearance(titleAppearance)
            setNavigationIcon(navigationIcon)
            if (navigationIconTint != 0) setNavigationIconTint(navigationIconTint)
            // Only button text makes the action button visible; an icon, tint or appearance alone
            // leaves its visibility as the layout defines it.
            actionText?.let { setButtonText(it) }
            if (actionIcon != 0) setButtonIcon(actionIcon)
            if (actionIconTint != 0) setButtonIconTint(actionIconTint)
            if (actionTextAppearance != 0) setButtonTextAppearance(actionTextAppearance)
            setShowNavigationIcon(showNavIcon)
        } finally {
            typedArray.recycle()
        }
    }

    //endregion

    //region events

    private fun bindClickListeners() {
        binding.btnBack.setOnClickListener {
            // The safe call makes a click a no-op while no back listener has been set.
            backClickListener?.invoke()
        }

        binding.btnAction.setOnClickListener {
            actionClickListener?.invoke()
        }
    }

    fun setOnBackClickListener(listener: Action<Unit>) {
        backClickListener = listener
    }

    fun setOnActionClickListener(listener: Action<Unit>) {
        actionClickListener = listener
    }

    //endregion

    //region methods

    fun setTitle(title: CharSequence) {
        binding.tvTitle.text = title
    }

    fun setTitleTextAppearance(@StyleRes resId: Int) {
        binding.tvTitle.setTextAppearance(resId)
    }

    fun setNavigationIcon(@DrawableRes resId: Int) {
        binding.btnBack.setImageResource(resId)
    }

    fun setNavigationIconTint(@ColorInt color: Int) {
        // valueOf gives one color for every view state, so pressed and disabled states share the
        // tint.
        binding.btnBack.imageTintList = ColorStateList.valueOf(color)
    }

    fun setShowNavigationIcon(show: Boolean) {
        binding.btnBack.visibility = if (show) VISIBLE else GONE
    }

    fun setButtonText(text: CharSequence) {
        binding.btnAction.text = text
        // Setting text always forces the button visible; call setButtonVisible(false) afterwards
        // to hide it again.
        binding.btnAction.visibility = VISIBLE
    }

    fun setButtonIcon(@DrawableRes resId: Int) {
        binding.btnAction.setIconResource(resId)
    }

    fun setButtonIconTint(@ColorInt color: Int) {
        binding.btnAction.iconTint = ColorStateList.valueOf(color)
    }

    fun setButtonTextAppearance(@StyleRes resId: Int) {
        binding.btnAction.setTextAppearance(resId)
    }

    fun setButtonVisible(visible: Boolean) {
        binding.btnAction.visibility = if (visible) VISIBLE else GONE
    }

    /**
     * The views are returned typed only as View, so callers needing text or icon methods must cast
     * them.
     */
    fun getTitleTextView(): View {
        return binding.tvTitle
    }

    fun getBackButton(): View {
        return binding.btnBack
    }

    fun getActionButton(): View {
        return binding.btnAction
    }

    fun getTitle(): CharSequence {
        return binding.tvTitle.text
    }

    fun getButtonText(): CharSequence {
        return binding.btnAction.text
    }

    //endregion
}
