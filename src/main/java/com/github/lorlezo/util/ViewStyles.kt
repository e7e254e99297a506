/*
 * Styling helpers: a fixed color palette resolved from resources, plain filled shape drawables,
 * and tint setters that go through the AndroidX compat classes.
 */
package com.github.lorlezo.util

import android.content.Context
import android.content.res.ColorStateList
import android.graphics.drawable.GradientDrawable
import android.widget.ImageView
import android.widget.TextView
import androidx.core.widget.ImageViewCompat
import androidx.core.widget.TextViewCompat
import androidx.core.content.ContextCompat
import com.github.lorlezo.R

object ViewStyles {

    @JvmStatic
    public fun getMaterialColors(context: Context): IntArray {
        val materialColors: IntArray = intArrayOf(
            ContextCompat.getColor(context, R.color.md_red),
            ContextCompat.getColor(context, R.color.md_pink),
            ContextCompat.getColor(context, R.color.md_purple),
            ContextCompat.getColor(context, R.color.md_purple_deep),
            ContextCompat.getColor(context, R.color.md_indigo),
            ContextCompat.getColor(context, R.color.md_blue),
            ContextCompat.getColor(context, R.color.md_blue_light),
            ContextCompat.getColor(context, R.color.md_cyan),
            ContextCompat.getColor(context, R.color.md_teal),
            ContextCompat.getColor(context, R.color.md_green),
            ContextCompat.getColor(context, R.color.md_green_light),
            ContextCompat.getColor(context, R.color.md_lime),
            ContextCompat.getColor(context, R.color.md_yellow),
            ContextCompat.getColor(context, R.color.md_amber),
            ContextCompat.getColor(context, R.color.md_orange),
            ContextCompat.getColor(context, R.color.md_orange_deep),
            ContextCompat.getColor(context, R.color.md_brown),
            ContextCompat.getColor(context, R.color.md_gray),
            ContextCompat.getColor(context, R.color.md_gray_blue),
        )
        return materialColors
    }

    /**
     * Filled oval with no stroke; it looks circular only when drawn in square bounds.
     */
    @JvmStatic
    public fun createOvalDrawable(color: Int): GradientDrawable {
        val circle: GradientDrawable = GradientDrawable()
        circle.shape = GradientDrawable.OVAL
        circle.setColor(color)
        return circle
    }

    public fun createRoundedDrawable(color: Int, cornerRadius: Float): GradientDrawable {
        val gradientDrawable: GradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.setColor(color)
        gradientDrawable.cornerRadius = cornerRadius
        return gradientDrawable
    }

    public fun setImageTint(imageView: ImageView, colorStateList: ColorStateList) {
        ImageViewCompat.setImageTintList(imageView, colorStateList)
    }

    /**
     * A null list removes any tint set earlier.
     */
    public fun clearImageTint(imageView: ImageView) {
        ImageViewCompat.setImageTintList(imageView, null)
    }

    /**
     * Tints the TextView's compound drawables, not its text; null clears the tint.
     */
    public fun setTextTint(textView: TextView, colorList: ColorStateList?) {
        TextViewCompat.setCompoundDrawableTintList(textView, colorList)
    }
}
