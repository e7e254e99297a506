/*
 * Shows a horizontal row of two TextViews inflated from a layout, a left label and a right value.
 * They are styled from XML attributes at construction and can be restyled later through the
 * setters. Each side takes the same options: text, pixel size, color, text appearance, start and
 * end padding, a gravity code and a layout weight. Attributes are read only when an AttributeSet
 * is passed; otherwise the children keep the look defined in the inflated layout and its own
 * layout params.
 */
package com.github.garsario.video.widget

import android.content.Context
import android.graphics.Color
import android.os.Build
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.annotation.ColorInt
import androidx.annotation.RequiresApi
import androidx.annotation.StyleRes
import com.github.garsario.R

class KeyValueDisplayView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr) {

    /**
     * Assigned in init right after inflation, so the ids must exist in view_key_value_display.
     */
    private val leftTextView: TextView
    private val rightTextView: TextView

    init {
        orientation = HORIZONTAL
        gravity = Gravity.CENTER_VERTICAL
        val inflater = LayoutInflater.from(context)
        // attachToRoot true adds the layout's children directly under this LinearLayout, which
        // then weighs them horizontally.
        inflater.inflate(R.layout.view_key_value_display, this, true)
        leftTextView = findViewById(R.id.leftTextView)
        rightTextView = findViewById(R.id.rightTextView)
        // Load attributes
        attrs?.let {
            val typedArray =
                context.obtainStyledAttributes(it, R.styleable.KeyValueDisplayView)
            // Left side
            leftTextView.text = typedArray.getString(R.styleable.KeyValueDisplayView_leftText) ?: ""
            // getDimension returns pixels, hence COMPLEX_UNIT_PX; the current textSize is the
            // default, so a missing attribute keeps the layout's size.
            leftTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(
                    R.styleable.KeyValueDisplayView_leftTextSize, leftTextView.textSize
                )
            )
            // Defaults to opaque black, the same value Color.BLACK gives the right side.
            leftTextView.setTextColor(
                typedArray.getColor(
                    R.styleable.KeyValueDisplayView_leftTextColor, 0xFF000000.toInt()
                )
            )
            // -1 means no appearance was given. Because setTextAppearance runs after size and
            // color, a style that defines those replaces the attribute values above.
            val leftAppearance =
                typedArray.getResourceId(R.styleable.KeyValueDisplayView_leftTextAppearance, -1)
            if (leftAppearance != -1) {
                leftTextView.setTextAppearance(leftAppearance)
            }
            // Sets only start and end padding; top and bottom become 0 and replace any padding
            // from the layout.
            leftTextView.setPadding(
                typedArray.getDimensionPixelSize(
                    R.styleable.KeyValueDisplayView_leftPaddingStart, 0
                ), 0, typedArray.getDimensionPixelSize(
                    R.styleable.KeyValueDisplayView_leftPaddingEnd, 0
                ), 0
            )
            // Code 1 gives start, 2 (the default) centre, and 3 end. Any other value leaves the
            // layout's gravity unchanged here, unlike the setters, which fall back to centre.
            when (typedArray.getInt(R.styleable.KeyValueDisplayView_leftTextGravity, 2)) {
                1 -> leftTextView.gravity =
                    (Gravity.START or Gravity.CENTER_VERTICAL) // AlignParentStart
                2 -> leftTextView.gravity = Gravity.CENTER // CenterInParent
                3 -> leftTextView.gravity = (Gravity.END or Gravity.CENTER_VERTICAL) // AlignParentEnd
            }
            // Right side
            rightTextView.text = typedArray.getString(R.styleable.KeyValueDisplayView_rightText) ?: ""
            rightTextView.setTextSize(
                TypedValue.COMPLEX_UNIT_PX, typedArray.getDimension(
                    R.styleable.KeyValueDisplayView_rightTextSize, rightTextView.textSize
                )
            )
            rightTextView.setTextColor(
                typedArray.getColor(
                    R.styleable.KeyValueDisplayView_rightTextColor, Color.BLACK
                )
            )

            val rightAppearance =
                typedArray.getResourceId(R.styleable.KeyValueDisplayView_rightTextAppearance, -1)
            if (rightAppearance != -1) {
                rightTextView.setTextAppearance(rightAppearance)
            }
            rightTextView.setPadding(
                typedArray.getDimensionPixelSize(
                    R.styleable.KeyValueDisplayView_rightPaddingStart, 0
                ), 0, typedArray.getDimensionPixelSize(
                    R.styleable.KeyValueDisplayView_rightPaddingEnd, 0
                ), 0
            )
            when (typedArray.getInt(R.styleable.KeyValueDisplayView_rightTextGravity, 2)) {
                1 -> rightTextView.gravity =
                    (Gravity.START or Gravity.CENTER_VERTICAL) // AlignParentStart
                2 -> rightTextView.gravity = Gravity.CENTER // CenterInParent
                3 -> rightTextView.gravity = (Gravity.END or Gravity.CENTER_VERTICAL) // AlignParentEnd
            }
            // Weight
            val leftWeight = typedArray.getFloat(R.styleable.KeyValueDisplayView_leftWeight, 2f)
            // Both widths are 0, so the row's width is split by weight. With the defaults 2 and 5,
            // a 700px row gives the left side 200px and the right side 500px.
            val rightWeight = typedArray.getFloat(R.styleable.KeyValueDisplayView_rightWeight, 5f)
            val leftParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, leftWeight)
            leftTextView.layoutParams = leftParams
            val rightParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, rightWeight)
            rightTextView.layoutParams = rightParams
            // Recycled only after every read, since the TypedArray must not be used afterwards.
            typedArray.recycle()
        }
    }

    fun setLeftText(text: String) {
        leftTextView.text = text
    }

    fun setLeftTextSize(sizePx: Float) {
        // Takes pixels, unlike TextView.setTextSize(float), which uses scaled sp.
        leftTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
    }

    fun setLeftTextColor(@ColorInt color: Int) {
        leftTextView.setTextColor(color)
    }

    /**
     * setTextAppearance(int) exists only from API 23, hence the annotation.
     */
    @RequiresApi(Build.VERSION_CODES.M)
    fun setLeftTextAppearance(@StyleRes resId: Int) {
        leftTextView.setTextAppearance(resId)
    }

    fun setLeftTextGravity(gravity: Int) {
        // Uses the same codes as the XML attribute, but unknown codes become CENTER instead of
        // being ignored.
        val gravityValue = when (gravity) {
            1 -> Gravity.START or Gravity.CENTER_VERTICAL // AlignParentStart
            2 -> Gravity.CENTER // CenterInParent
            3 -> Gravity.END or Gravity.CENTER_VERTICAL // AlignParentEnd
            else -> Gravity.CENTER
        }
        leftTextView.gravity = gravityValue
    }

    fun setLeftPadding(start: Int, end: Int) {
        // Top and bottom padding are reset to 0 on every call.
        leftTextView.setPadding(start, 0, end, 0)
    }

    fun setRightText(text: String) {
        rightTextView.text = text
    }

    fun setRightTextSize(sizePx: Float) {
        rightTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, sizePx)
    }

    fun setRightTextColor(@ColorInt color: Int) {
        rightTextView.setTextColor(color)
    }

    @RequiresApi(Build.VERSION_CODES.M)
    fun setRightTextAppearance(@StyleRes resId: Int) {
        rightTextView.setTextAppearance(resId)
    }

    fun setRightTextGravity(gravity: Int) {
        val gravityValue = when (gravity) {
            1 -> Gravity.START or Gravity.CENTER_VERTICAL // AlignParentStart
            2 -> Gravity.CENTER // CenterInParent
            3 -> Gravity.END or Gravity.CENTER_VERTICAL // AlignParentEnd
            else -> Gravity.CENTER
        }
        rightTextView.gravity = gravityValue
    }

    fun setRightPadding(start: Int, end: Int) {
        rightTextView.setPadding(start, 0, end, 0)
    }

    fun setWeights(leftWeight: Float, rightWeight: Float) {
        // Replaces each child's LayoutParams with new ones that have width 0 and WRAP_CONTENT
        // height, so any margins set earlier on those params are lost.
        val leftParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, leftWeight)
        leftTextView.layoutParams = leftParams
        val rightParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, rightWeight)
        rightTextView.layoutParams = rightParams
    }
}
