/*
 * Builds a segmented tab bar: a card holding a horizontal row of equal-width tabs, each an
 * optional icon beside a label, with one tab at a time styled as selected. Style values are read
 * once from XML attributes during construction and copied into every tab as it is added, so each
 * tab holds a selected and an unselected style set and switches between them. The add methods
 * append a tab whose click handler calls selectTab with that tab's position. selectTab restyles
 * all tabs, then notifies the single registered listener with the new and previous positions.
 */
package com.github.garsario.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.util.AttributeSet
import android.view.Gravity
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.DrawableRes
import com.github.garsario.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import kotlin.jvm.JvmOverloads

/**
 * The defaulted constructor parameters let the view be created from code or inflated from XML,
 * with the card drawn using the theme's card style.
 */
class SegmentTabLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = com.google.android.material.R.attr.materialCardViewStyle
) : MaterialCardView(context, attrs, defStyleAttr) {

    companion object {
        /**
         * Fallback sizes in dp or sp, turned into pixels once in initAttributes using the current
         * display density.
         */
        private const val DEFAULT_CORNER_RADIUS_DP = 8
        private const val DEFAULT_TAB_PADDING_DP = 12
        private const val DEFAULT_ICON_TEXT_GAP_DP = 4
        private const val DEFAULT_ICON_SIZE_DP = 18
        private const val DEFAULT_TEXT_SIZE_SP = 14
    }

    /**
     * Sole child of the card; tabs are appended to it left to right, in the same order as the tabs
     * list.
     */
    private val containerView = LinearLayout(context).apply {
        orientation = LinearLayout.HORIZONTAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.MATCH_PARENT
        )
    }

    /**
     * A tab's index in this list equals its index in containerView and the index its click handler
     * passes to selectTab, because tabs are only ever appended.
     */
    private val tabs = mutableListOf<SegmentTab>()
    /**
     * Starts at 0, so the first tab added becomes selected; selectTab only ever moves it to an
     * index that already exists.
     */
    private var selectedIndex = 0
    private var tabSelectedListener: OnTabSelectedListener? = null

    // 配置参数
    private var selectedIconColor: Int = 0
    /**
     * Sizes are in pixels and colors are ARGB ints. All are set in initAttributes before any tab
     * can be added, and nothing changes them afterwards, so every tab receives the same copy.
     */
    private var unselectedIconColor: Int = 0
    private var selectedTextColor: Int = 0
    private var unselectedTextColor: Int = 0
    private var selectedIconSize: Float = 0f
    private var unselectedIconSize: Float = 0f
    private var selectedTextSize: Float = 0f
    private var unselectedTextSize: Float = 0f
    private var selectedBackground: Int = 0
    private var unselectedBackground: Int = 0
    private var tabCornerRadius: Float = 0f
    private var tabPadding: Int = 0
    private var iconTextGap: Int = 0

    /**
     * Runs after the property initializers above, so containerView already exists when it is
     * attached.
     */
    init {
        addView(containerView)
        initAttributes(context, attrs)
    }

    /**
     * 初始化XML属性
     */
    private fun initAttributes(context: Context, attrs: AttributeSet?) {
        // Theme colors used as fallbacks, each with a fixed color in case the theme does not
        // define the attribute.
        val primaryColor = MaterialColors.getColor(context, R.attr.colorPrimary, Color.BLUE)
        val surfaceColor = MaterialColors.getColor(context, R.attr.colorSurface, Color.WHITE)
        val onSurfaceColor = MaterialColors.getColor(context, R.attr.colorOnSurface, Color.BLACK)
        val onSurfaceVariantColor =
            MaterialColors.getColor(context, R.attr.colorOnSurfaceVariant, Color.GRAY)
        // Each getter below returns the given fallback when the attribute is absent; dimensions
        // come back already converted to pixels.
        val typedArray =
            context.obtainStyledAttributes(attrs, R.styleable.SegmentTabLayout, 0, 0)
        selectedIconColor =
            typedArray.getColor(R.styleable.SegmentTabLayout_stlSelectedIconColor, onSurfaceColor)
        unselectedIconColor = typedArray.getColor(
            R.styleable.SegmentTabLayout_stlUnselectedIconColor,
            onSurfaceVariantColor
        )
        selectedTextColor =
            typedArray.getColor(R.styleable.SegmentTabLayout_stlSelectedTextColor, onSurfaceColor)
        unselectedTextColor = typedArray.getColor(
            R.styleable.SegmentTabLayout_stlUnselectedTextColor,
            onSurfaceVariantColor
        )
        selectedIconSize = typedArray.getDimension(
            R.styleable.SegmentTabLayout_stlSelectedIconSize, dpToPx(DEFAULT_ICON_SIZE_DP)
        )
        unselectedIconSize = typedArray.getDimension(
            R.styleable.SegmentTabLayout_stlUnselectedIconSize, dpToPx(DEFAULT_ICON_SIZE_DP)
        )
        selectedTextSize = typedArray.getDimension(
            R.styleable.SegmentTabLayout_stlSelectedTextSize, spToPx(DEFAULT_TEXT_SIZE_SP)
        )
        unselectedTextSize = typedArray.getDimension(
            R.styleable.SegmentTabLayout_stlUnselectedTextSize, spToPx(DEFAULT_TEXT_SIZE_SP)
        )
        selectedBackground =
            typedArray.getColor(R.styleable.SegmentTabLayout_stlSelectedBackground, primaryColor)
        // A fallback of 0 is a fully transparent color, so unselected tabs show the card behind
        // them.
        unselectedBackground =
            typedArray.getColor(R.styleable.SegmentTabLayout_stlUnselectedBackground, 0)
        tabCornerRadius = typedArray.getDimension(
            R.styleable.SegmentTabLayout_stlTabCornerRadius, dpToPx(DEFAULT_CORNER_RADIUS_DP)
        )
        // The fallback truncates rather than rounds, e.g. 12dp at density 2.625 gives 31.5, which
        // becomes 31 px.
        tabPadding = typedArray.getDimensionPixelSize(
            R.styleable.SegmentTabLayout_stlTabPadding, dpToPxInt(DEFAULT_TAB_PADDING_DP)
        )
        iconTextGap = typedArray.getDimensionPixelSize(
            R.styleable.SegmentTabLayout_stlIconTextGap, dpToPxInt(DEFAULT_ICON_TEXT_GAP_DP)
        )
        // Must come after the last read; the TypedArray cannot be used once recycled.
        typedArray.recycle()
    }

    /**
     * 添加图标+文字标签
     */
    fun addIconTab(@DrawableRes iconRes: Int, text: String) {
        // updateCornerRadius draws a background while the unselected color is still 0;
        // setUnselectedStyle then reapplies the real unselected look because the new tab is not
        // selected.
        val tab = SegmentTab(context).apply {
            setIconResource(iconRes)
            setText(text)
            setPadding(tabPadding, tabPadding, tabPadding, tabPadding)
            updateIconTextGap(iconTextGap)
            updateCornerRadius(tabCornerRadius)
            setSelectedStyle(
                selectedIconColor, selectedTextColor, selectedIconSize, selectedTextSize,
                selectedBackground
            )
            setUnselectedStyle(
                unselectedIconColor, unselectedTextColor, unselectedIconSize, unselectedTextSize,
                unselectedBackground
            )
        }
        // Captured before appending, so it is this tab's position: the third tab added gets 2.
        val currentIndex = tabs.size
        tab.setOnClickListener { selectTab(currentIndex) }
        tabs.add(tab)
        containerView.addView(tab, createTabLayoutParams())
        // Only the first tab can match, since selectedIndex always points at an existing tab;
        // every later tab keeps the unselected style it already received.
        if (currentIndex == selectedIndex) {
            tab.setSelectedState(true)
        }
    }

    /**
     * 添加纯文字标签
     */
    fun addTextTab(text: String) {
        val tab = SegmentTab(context).apply {
            setText(text)
            setPadding(tabPadding, tabPadding, tabPadding, tabPadding)
            updateIconTextGap(iconTextGap)
            updateCornerRadius(tabCornerRadius)
            setSelectedStyle(
                selectedIconColor, selectedTextColor, selectedIconSize, selectedTextSize,
                selectedBackground
            )
            setUnselectedStyle(
                unselectedIconColor, unselectedTextColor, unselectedIconSize, unselectedTextSize,
                unselectedBackground
            )
            // GONE removes the icon and its end margin from layout, so the label is centred alone.
            setIconVisible(false)
        }
        val currentIndex = tabs.size
        tab.setOnClickListener { selectTab(currentIndex) }
        tabs.add(tab)
        containerView.addView(tab, createTabLayoutParams())
        if (currentIndex == selectedIndex) {
            tab.setSelectedState(true)
        }
    }

    /**
     * 选择标签
     */
    fun selectTab(index: Int) {
        // Returns early with no tabs, for an out-of-range index, or when the tab is already
        // selected, so tapping the current tab never fires the listener.
        if (index < 0 || index >= tabs.size || index == selectedIndex) return
        val prevIndex = selectedIndex
        selectedIndex = index
        // Every tab is restyled, not just the old and new ones, so exactly one ends up in the
        // selected style.
        tabs.forEachIndexed { idx, tab ->
            tab.setSelectedState(idx == selectedIndex)
        }
        // Called after the state is updated, so getSelectedPosition already returns the new index
        // inside the callback.
        tabSelectedListener?.onTabSelected(selectedIndex, prevIndex)
    }

    fun getSelectedPosition(): Int = selectedIndex

    /**
     * 设置监听器（接口方式）
     */
    fun setOnTabSelectedListener(listener: OnTabSelectedListener) {
        // Only one listener is kept; each call to either setter replaces the previous one.
        this.tabSelectedListener = listener
    }

    /**
     * 设置监听器（函数方式）
     */
    fun setOnTabSelectedListener(listener: (Int, Int) -> Unit) {
        // Wraps the lambda so both setters fill the same interface-typed slot.
        this.tabSelectedListener = FunctionTabSelectedListener(listener)
    }

    /**
     * 标签选中监听器接口
     */
    interface OnTabSelectedListener {
        fun onTabSelected(position: Int, prevPosition: Int)
    }

    /**
     * 创建标签布局参数
     */
    private fun createTabLayoutParams(): LinearLayout.LayoutParams {
        // Zero width with weight 1 shares the row equally, e.g. three tabs in 300 px get 100 px
        // each.
        return LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1f)
    }

    /**
     * dp转px
     */
    private fun dpToPx(dp: Int): Float {
        // For example, 18 dp at density 2.0 gives 36 px.
        return dp * resources.displayMetrics.density
    }

    /**
     * dp转px（整数）
     */
    private fun dpToPxInt(dp: Int): Int {
        return (dp * resources.displayMetrics.density).toInt()
    }

    /**
     * sp转px
     */
    private fun spToPx(sp: Int): Float {
        // scaledDensity includes the user's font scale, e.g. 14 sp at 3.0 gives 42 px.
        return sp * resources.displayMetrics.scaledDensity
    }

    /**
     * 单个选项卡实现（FrameLayout）
     */
    private class SegmentTab @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null,
        defStyleAttr: Int = 0
    ) : FrameLayout(context, attrs, defStyleAttr) {

        /**
         * Kept alongside the icon's margin so the gap value is stored on the tab.
         */
        private var iconTextGap: Int = 0

        /**
         * Carries the rounded background and centres icon and label. It sits inside the tab's
         * padding, so the coloured shape is inset and neighbouring segments show gaps.
         */
        private val container = LinearLayout(context).apply {
            orientation = LinearLayout.HORIZONTAL
            gravity = Gravity.CENTER
            layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT)
        }

        private val icon = ImageView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            ).apply {
                // iconTextGap is still 0 while this initializer runs. updateIconTextGap sets the
                // real margin later.
                marginEnd = iconTextGap
            }
        }

        /**
         * Label placed after the icon in the row; its size and color are set by the apply methods.
         */
        private val title = TextView(context).apply {
            layoutParams = LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT
            )
            gravity = Gravity.CENTER
        }

        /**
         * Two complete style sets; isSelected decides which one the apply methods and
         * updateBackground use.
         */
        private var selectedIconColor: Int = 0
        private var unselectedIconColor: Int = 0
        private var selectedTextColor: Int = 0
        private var unselectedTextColor: Int = 0
        private var selectedIconSize: Float = 0f
        private var unselectedIconSize: Float = 0f
        private var selectedTextSize: Float = 0f
        private var unselectedTextSize: Float = 0f
        private var selectedBackground: Int = 0
        private var unselectedBackground: Int = 0
        private var cornerRadius: Float = 0f
        private var isSelected: Boolean = false

        /**
         * Icon is added before the title, so it appears to the label's left.
         */
        init {
            container.addView(icon)
            container.addView(title)
            addView(container)
        }

        /**
         * 设置图标资源
         */
        fun setIconResource(@DrawableRes iconRes: Int) {
            // Makes the icon visible again in case it was hidden earlier.
            icon.setImageResource(iconRes)
            icon.visibility = VISIBLE
        }

        /**
         * 设置图标Drawable
         */
        fun setIconDrawable(drawable: Drawable?) {
            icon.setImageDrawable(drawable)
            icon.visibility = if (drawable != null) VISIBLE else GONE
        }

        /**
         * 设置文字
         */
        fun setText(text: String) {
            title.text = text
        }

        /**
         * 更新图标文字间距
         */
        fun updateIconTextGap(gap: Int) {
            // The icon gets LinearLayout params when it is created, so the cast succeeds and the
            // margin updates in place.
            iconTextGap = gap
            (icon.layoutParams as? LinearLayout.LayoutParams)?.marginEnd = gap
        }

        /**
         * 更新圆角
         */
        fun updateCornerRadius(radius: Float) {
            // Redraws at once with the background color of the current state.
            cornerRadius = radius
            updateBackground()
        }

        /**
         * 设置图标可见性
         */
        fun setIconVisible(visible: Boolean) {
            icon.visibility = if (visible) VISIBLE else GONE
        }

        /**
         * 设置选中状态样式
         */
        fun setSelectedStyle(
            iconColor: Int,
            textColor: Int,
            iconSize: Float,
            textSize: Float,
            background: Int
        ) {
            selectedIconColor = iconColor
            selectedTextColor = textColor
            selectedIconSize = iconSize
            selectedTextSize = textSize
            selectedBackground = background
            // Values are only stored while the tab is unselected; they take effect the next time
            // setSelectedState(true) is called.
            if (isSelected) {
                applySelectedStyle()
            }
        }

        /**
         * 设置未选中状态样式
         */
        fun setUnselectedStyle(
            iconColor: Int,
            textColor: Int,
            iconSize: Float,
            textSize: Float,
            background: Int
        ) {
            unselectedIconColor = iconColor
            unselectedTextColor = textColor
            unselectedIconSize = iconSize
            unselectedTextSize = textSize
            unselectedBackground = background
            // Applied at once during tab creation, since a new tab starts unselected.
            if (!isSelected) {
                applyUnselectedStyle()
            }
        }

        /**
         * 设置选中状态
         */
        fun setSelectedState(selected: Boolean) {
            // Stores the state first so updateBackground, called from the apply methods, picks the
            // matching background color.
            isSelected = selected
            if (selected) {
                applySelectedStyle()
            } else {
                applyUnselectedStyle()
            }
        }

        /**
         * 应用选中状态样式
         */
        private fun applySelectedStyle() {
            // The single-color filter tints the whole icon, replacing its own colors.
            icon.setColorFilter(selectedIconColor)
            title.setTextColor(selectedTextColor)
            // Mutating the existing params keeps marginEnd; assigning them back makes the icon
            // re-measure. The pixel size is truncated, e.g. 47.25 becomes 47.
            icon.layoutParams = (icon.layoutParams as? LinearLayout.LayoutParams)?.apply {
                width = selectedIconSize.toInt()
                height = selectedIconSize.toInt()
            } ?: LinearLayout.LayoutParams(
                selectedIconSize.toInt(), selectedIconSize.toInt()
            )
            // The textSize setter expects sp, so the stored pixels are divided back: 42 px at
            // scaledDensity 3.0 gives 14 sp.
            title.textSize = selectedTextSize / resources.displayMetrics.scaledDensity
            updateBackground()
        }

        /**
         * 应用未选中状态样式
         */
        private fun applyUnselectedStyle() {
            // Mirrors applySelectedStyle using the unselected values.
            icon.setColorFilter(unselectedIconColor)
            title.setTextColor(unselectedTextColor)
            icon.layoutParams = (icon.layoutParams as? LinearLayout.LayoutParams)?.apply {
                width = unselectedIconSize.toInt()
                height = unselectedIconSize.toInt()
            } ?: LinearLayout.LayoutParams(
                unselectedIconSize.toInt(), unselectedIconSize.toInt()
            )
            title.textSize = unselectedTextSize / resources.displayMetrics.scaledDensity
            updateBackground()
        }

        /**
         * 更新背景
         */
        private fun updateBackground() {
            // A new drawable is built on each call, so color and radius always reflect the latest
            // state.
            val backgroundColor = if (isSelected) selectedBackground else unselectedBackground
            val gradientDrawable = GradientDrawable().apply {
                setColor(backgroundColor)
                // The qualified name is needed because inside apply, cornerRadius would refer to
                // the drawable's own property.
                cornerRadius = this@SegmentTab.cornerRadius
            }
            // Set on the inner container rather than the tab, so the padding area around it stays
            // uncoloured.
            container.background = gradientDrawable
        }
    }
}
