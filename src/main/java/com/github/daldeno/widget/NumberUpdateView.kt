package com.github.daldeno.widget

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import androidx.annotation.ColorInt
import androidx.annotation.DrawableRes
import app.binding.NumberUpdateBinding
import com.github.daldeno.R
import com.google.android.material.card.MaterialCardView
import com.google.android.material.color.MaterialColors
import com.google.android.material.shape.RelativeCornerSize
import com.google.android.material.shape.ShapeAppearanceModel

/**
 * A custom card view that displays a text with optional left/right icons.
 * Based on MaterialCardView for consistent Material Design styling.
 *
 * Subviews are clickable. Override the `onXxxClick()` methods or assign
 * the corresponding listener properties to handle user interactions.
 *
 * ## Usage with Kotlin:
 * ```kotlin
 * // Option 1: override (for subclassing)
 * class MyUpdateView(context: Context) : NumberUpdateView(context) {
 *     override fun onLeftIconClick() { /* ... */ }
 *     override fun onTextClick() { /* ... */ }
 * }
 *
 * // Option 2: listener properties (no subclassing needed)
 * val view = NumberUpdateView(context).apply {
 *     onTextClickListener = NumberUpdateView.OnTextClickListener { setText("tapped") }
 * }
 * ```
 *
 * ## Usage with ViewBinding (XML layout):
 * ```xml
 * <com.github.daldeno.widget.NumberUpdateView
 *     android:id="@+id/updateView"
 *     app:leftIcon="@drawable/ic_left"
 *     app:rightIcon="@drawable/ic_right" />
 * ```
 */
open class NumberUpdateView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = R.attr.materialCardViewStyle
) : MaterialCardView(context, attrs, defStyleAttr) {

    /**
     * Listener for click events on left and right icons.
     */
    interface OnIconClickListener {
        fun onLeftClicked()
        fun onRightClicked()
    }

    /**
     * Listener for long click events on left and right icons.
     */
    interface OnIconLongClickListener {
        /**
         * @return `true` if the long click was consumed, `false` otherwise.
         */
        fun onLeftLongClick(): Boolean

        /**
         * @return `true` if the long click was consumed, `false` otherwise.
         */
        fun onRightLongClick(): Boolean
    }

    /**
     * Listener for click events on the text view.
     */
    fun interface OnTextClickListener {
        fun onTextClicked()
    }

    /**
     * Listener for icon (left/right) click events.
     *
     * When set, takes priority over [onLeftIconClick] / [onRightIconClick] overrides.
     */
    var onIconClickListener: OnIconClickListener? = null

    /**
     * Listener for icon (left/right) long click events.
     *
     * When set, takes priority over [onLeftIconLongClick] / [onRightIconLongClick] overrides.
     */
    var onIconLongClickListener: OnIconLongClickListener? = null

    /**
     * Listener for text click events.
     *
     * When set, takes priority over [onTextClick] override.
     */
    var onTextClickListener: OnTextClickListener? = null

    private val binding: NumberUpdateBinding

    /**
     * The card itself takes no clicks or focus; only the icons and text react.
     */
    init {
        isClickable = false
        isFocusable = false
        // Inflated before attributes are read because every setter below goes through binding.
        binding = NumberUpdateBinding.inflate(LayoutInflater.from(context), this)

        // Default background color from the theme
        setCardBackgroundColor(
            MaterialColors.getColor(this, R.attr.colorSurfaceContainerHigh)
        )

        // Fully rounded corners
        shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setAllCornerSizes(RelativeCornerSize(0.5f))
            .build()

        // Read custom attributes
        if (attrs != null) {
            val typedArray = context.obtainStyledAttributes(attrs, R.styleable.NumberUpdateView)
            try {
                val leftIconRes = typedArray.getResourceId(R.styleable.NumberUpdateView_leftIcon, 0)
                val rightIconRes =
                    typedArray.getResourceId(R.styleable.NumberUpdateView_rightIcon, 0)

                val showDivider =
                    typedArray.getBoolean(R.styleable.NumberUpdateView_showDivider, true)
                // 0 means "not set", so an explicit fully transparent color is ignored and the
                // layout's color stays.
                val dividerColor = typedArray.getColor(R.styleable.NumberUpdateView_dividerColor, 0)
                // Always applied, so without the attribute both dividers become 1 px wide.
                val dividerWidth =
                    typedArray.getDimensionPixelSize(R.styleable.NumberUpdateView_dividerWidth, 1)
                // -1 means "not set" and leaves the layout's divider height.
                val dividerHeight =
                    typedArray.getDimensionPixelSize(R.styleable.NumberUpdateView_dividerHeight, -1)

                if (leftIconRes != 0) {
                    setLeftIcon(leftIconRes)
                }
                if (rightIconRes != 0) {
                    setRightIcon(rightIconRes)
                }

                setShowDivider(showDivider)
                if (dividerColor != 0) {
                    setDividerColor(dividerColor)
                }
                setDividerWidth(dividerWidth)
                if (dividerHeight != -1) {
                    setDividerHeight(dividerHeight)
                }
            } finally {
                typedArray.recycle()
            }
        }

        setupClickListeners()
    }

    private fun setupClickListeners() {
        binding.ivLeftIcon.setOnClickListener {
            // onLeftClicked returns Unit, never null, so the override runs only when no listener
            // is set.
            onIconClickListener?.onLeftClicked() ?: onLeftIconClick()
        }
        binding.ivRightIcon.setOnClickListener {
            onIconClickListener?.onRightClicked() ?: onRightIconClick()
        }
        binding.ivLeftIcon.setOnLongClickListener {
            // A set listener's Boolean is used as is; returning false leaves the press unconsumed,
            // so the icon's click handler also fires on release.
            onIconLongClickListener?.onLeftLongClick() ?: onLeftIconLongClick()
        }
        binding.ivRightIcon.setOnLongClickListener {
            onIconLongClickListener?.onRightLongClick() ?: onRightIconLongClick()
        }
        binding.tvText.setOnClickListener {
            onTextClickListener?.onTextClicked() ?: onTextClick()
        }
    }

    val leftIconView: View get() = binding.ivLeftIcon
    val rightIconView: View get() = binding.ivRightIcon
    val textView: View get() = binding.tvText

    open fun onLeftIconClick() {}
    open fun onRightIconClick() {}
    open fun onTextClick() {}
    open fun onLeftIconLongClick(): Boolean = false
    open fun onRightIconLongClick(): Boolean = false

    fun setDividerColor(@ColorInt color: Int) {
        binding.dividerLeft.setBackgroundColor(color)
        binding.dividerRight.setBackgroundColor(color)
    }

    /**
     * Width is in pixels. Reassigning layoutParams requests a new layout, so the change takes
     * effect.
     */
    fun setDividerWidth(width: Int) {
        // Update left divider width
        binding.dividerLeft.layoutParams =
            binding.dividerLeft.layoutParams.apply { this.width = width }
        binding.dividerRight.layoutParams =
            binding.dividerRight.layoutParams.apply { this.width = width }
    }

    /**
     * Applies only when the dividers hold FrameLayout.LayoutParams; otherwise the call does
     * nothing.
     */
    fun setDividerHeight(height: Int) {
        // Update left divider height
        (binding.dividerLeft.layoutParams as? android.widget.FrameLayout.LayoutParams)?.let { params ->
            params.height = height
            binding.dividerLeft.layoutParams = params
        }
        (binding.dividerRight.layoutParams as? android.widget.FrameLayout.LayoutParams)?.let { params ->
            params.height = height
            binding.dividerRight.layoutParams = params
        }
    }

    fun getText(): CharSequence = binding.tvText.text

    /**
     * textRes is a string resource id.
     */
    fun setText(textRes: Int) {
        binding.tvText.setText(textRes)
    }

    fun setText(text: CharSequence) {
        binding.tvText.text = text
    }

    fun setLeftIcon(@DrawableRes iconRes: Int) {
        binding.ivLeftIcon.setImageResource(iconRes)
    }

    fun setRightIcon(@DrawableRes iconRes: Int) {
        binding.ivRightIcon.setImageResource(iconRes)
    }

    fun setShowDivider(show: Boolean) {
        binding.dividerLeft.visibility = if (show) View.VISIBLE else View.GONE
        binding.dividerRight.visibility = if (show) View.VISIBLE else View.GONE
    }
}
