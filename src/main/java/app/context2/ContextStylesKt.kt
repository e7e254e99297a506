package app.context2

import android.content.Context
import androidx.core.content.ContextCompat
import android.content.res.TypedArray
import android.util.AttributeSet
import androidx.annotation.AttrRes
import androidx.annotation.StyleRes

/**
 * Gets a system service by its reified type.
 */
inline fun <reified T : Any> Context.getService(): T =
     ContextCompat.getSystemService(this, T::class.java)!!

/**
 * Obtains styled attributes from a style resource, runs [block] on them, then recycles them.
 */
inline fun Context.withStyledAttributes(@StyleRes styleRes: Int, attrs: IntArray, block: TypedArray.() -> Unit) {
    // The TypedArray is recycled right after block returns, so block must not keep a reference to
    // it or read it later.
    obtainStyledAttributes(styleRes, attrs).apply {
        block()
        recycle()
    }
}

/**
 * Obtains styled attributes for an attribute set, runs [block] on them, then recycles them.
 */
inline fun Context.withStyledAttributes(
    set: AttributeSet? = null,
    attrs: IntArray,
    @AttrRes defStyleAttr: Int = 0,
    @StyleRes defStyleRes: Int = 0,
    block: TypedArray.() -> Unit
) {
    // A null set and defaults of 0 for defStyleAttr and defStyleRes mean no default style is
    // applied.
    val typedArray = obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes)
    block(typedArray)
    typedArray.recycle()
}
