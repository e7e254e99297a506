package app.graphics

import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.drawable.BitmapDrawable
import android.graphics.drawable.Drawable
import androidx.annotation.Px

/**
 * 将 [Drawable] 转换为 [Bitmap]
 *
 * @param width 目标宽度，默认使用原始宽度
 * @param height 目标高度，默认使用原始高度
 * @param config 指定的Bitmap.Config，null则沿用原Bitmap的Config或使用ARGB_8888
 * @return 转换后的 [Bitmap]
 * @throws IllegalArgumentException 如果Drawable是BitmapDrawable但其内部bitmap为null
 */
fun Drawable.toBitmap(@Px width: Int = this.intrinsicWidth, @Px height: Int = this.intrinsicHeight, config: Bitmap.Config? = null): Bitmap {
    // A BitmapDrawable with a bitmap and a matching or absent config skips drawing. If the config
    // differs, it falls through to the draw path below.
    if (this is BitmapDrawable) {
        this.bitmap?.let {
            // 如果无需特定Config，且尺寸匹配，直接返回原始bitmap
            if (config == null || it.config == config) {
                if (width == it.width && height == it.height) {
                    // This is the drawable's own bitmap, not a copy, so the caller shares it with
                    // the drawable.
                    return it
                }
                // 尺寸不匹配时按目标尺寸缩放
                return Bitmap.createScaledBitmap(it, width, height, true)
            }
        } ?: throw IllegalArgumentException("bitmap is null")
    }
    // draw() paints into the current bounds, so they are saved here and restored after drawing.
    // The drawable keeps its layout position.
    val oldBounds = bounds
    val oldLeft = oldBounds.left
    val oldTop = oldBounds.top
    val oldRight = oldBounds.right
    val oldBottom = oldBounds.bottom
    // Intrinsic sizes are -1 for drawables without one, and createBitmap rejects sizes of 0 or
    // less. Such drawables need an explicit width and height.
    val bitmap = Bitmap.createBitmap(width, height, config ?: Bitmap.Config.ARGB_8888)
    setBounds(0, 0, width, height)
    draw(Canvas(bitmap))
    applyBounds(oldLeft, oldTop, oldRight, oldBottom)
    return bitmap
}

/**
 * 将 [Drawable] 转换为 [Bitmap]，若BitmapDrawable内部bitmap为null则返回 null
 *
 * @param width 目标宽度，默认使用原始宽度
 * @param height 目标高度，默认使用原始高度
 * @param config 指定的Bitmap.Config，null则沿用原Bitmap的Config或使用ARGB_8888
 * @return 转换后的 [Bitmap] 或 null
 */
fun Drawable.toBitmapOrNull(@Px width: Int = this.intrinsicWidth, @Px height: Int = this.intrinsicHeight, config: Bitmap.Config? = null): Bitmap? {
    // Only a missing bitmap becomes null here. Any other failure in toBitmap still throws.
    if (this is BitmapDrawable && this.bitmap == null) return null
    return this.toBitmap(width, height, config)
}

/**
 * 设置Drawable的Bounds
 *
 * @param left 边界左坐标，默认为当前bounds的left
 * @param top 边界顶坐标，默认为当前bounds的top
 * @param right 边界右坐标，默认为当前bounds的right
 * @param bottom 边界底坐标，默认为当前bounds的bottom
 */
fun Drawable.applyBounds(@Px left: Int = this.bounds.left, @Px top: Int = this.bounds.top, @Px right: Int = this.bounds.right, @Px bottom: Int = this.bounds.bottom) {
    // Each omitted edge keeps its current value.
    setBounds(left, top, right, bottom)
}
