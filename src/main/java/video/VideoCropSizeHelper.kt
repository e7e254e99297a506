/*
 * Maps a normalized crop rectangle onto a video frame and returns a pixel crop box whose sides are
 * even, and checks that mapping against fixed cases. computeCrop clamps the rectangle to 0..1 and
 * floors its size to pixels. It then makes each side even, at least 2 and no larger than the even
 * source size, and places the box by the rectangle's center before clamping it inside the frame.
 * runTests feeds known rectangles through checkCase, which calls computeCrop and only logs
 * expected against actual sizes.
 */
package video

import android.graphics.RectF
import android.util.Log
import androidx.core.math.MathUtils as RangeUtils
import kotlin.math.floor
import kotlin.math.max
import kotlin.math.min

/**
 * 提供精确裁剪计算的裁剪参数
 * 
 * 视频裁剪尺寸精确计算
 */
object VideoCropSizeHelper {
    
    private const val TAG = "VideoCropSizeHelper"
    /**
     * Gates the before and after logging in computeCrop; as a constant true, every call logs both
     * lines.
     */
    private const val DEBUG = true
    
    /**
     * 根据原始视频尺寸和裁剪区域计算精确的裁剪参数
     * 
     * @param srcWidth 原始视频宽度
     * @param srcHeight 原始视频高度
     * @param crop 裁剪区域（归一化坐标，0-1）
     * @return IntArray [cropX, cropY, cropWidth, cropHeight]（以视频像素为单位）
     */
    fun computeCrop(srcWidth: Int, srcHeight: Int, crop: RectF): IntArray {
        if (DEBUG) {
            Log.d(TAG, "计算前: 原始尺寸=${srcWidth}x${srcHeight}, crop=$crop")
        }
        
        // Slots hold x, y, width and height in source pixels.
        val result = IntArray(4)
        
        // 使用 RangeUtils.clamp 简化边界检查
        val t = RectF(
            RangeUtils.clamp(crop.left, 0f, 1f),
            RangeUtils.clamp(crop.top, 0f, 1f),
            RangeUtils.clamp(crop.right, 0f, 1f),
            RangeUtils.clamp(crop.bottom, 0f, 1f)
        )
        
        // 1. 计算裁剪尺寸（以视频尺寸为基准）
        // 将归一化的宽度/高度转换为实际像素值
        val cropWidthPx = floor(t.width() * srcWidth).toInt()
        // floor rounds down, so about 1079.0001 rows becomes 1079; an inverted rectangle gives a
        // negative value here, which the next step lifts to 2.
        val cropHeightPx = floor(t.height() * srcHeight).toInt()
        
        // 2. 确保裁剪尺寸至少为2，并且是偶数（兼容视频编码器要求）
        val cropWidth = max(2, cropWidthPx.makeEven())
        // Example: bottom 0.5619792 on a 1920-high source gives 1079 rows, made even to 1078; a
        // sliver under one pixel falls to 0 and is raised to 2.
        val cropHeight = max(2, cropHeightPx.makeEven())
        
        // 3. 确保裁剪尺寸不超过原始尺寸（以视频尺寸为基准限制）
        // 注意：这里使用原始视频尺寸，而不是裁剪区域的像素尺寸
        val finalWidth = min(cropWidth, srcWidth.makeEven())
        // A 1079x1079 source with a full crop is capped to 1078x1078.
        val finalHeight = min(cropHeight, srcHeight.makeEven())
        
        // 4. 计算裁剪起始位置（以裁剪区域中心为基准计算偏移）
        // 裁剪区域中心的像素位置
        val cropCenterXPx = t.centerX() * srcWidth
        val cropCenterYPx = t.centerY() * srcHeight
        
        // 裁剪框左上角应该在：中心 - 裁剪框半宽/半高
        // 这确保了裁剪框的中心在正确的位置
        val x = floor(cropCenterXPx - finalWidth / 2).toInt()
        // finalWidth / 2 is exact because the size is even; left 0.46875 on a 1920-wide source
        // gives center 1410 and width 1020, so x = 900.
        val y = floor(cropCenterYPx - finalHeight / 2).toInt()
        
        // 5. 确保裁剪区域在视频范围内
        result[0] = RangeUtils.clamp(x, 0, srcWidth - finalWidth)
        // For non-negative source sizes the upper bound is not negative, so the box stays in the
        // frame; a 2-row crop centered near row 1919 of 1920 lands at y = 1918.
        result[1] = RangeUtils.clamp(y, 0, srcHeight - finalHeight)
        result[2] = finalWidth
        result[3] = finalHeight
        
        if (DEBUG) {
            Log.d(TAG, "计算后: 裁剪区域=(${result[0]}, ${result[1]}, ${result[2]}, ${result[3]})")
        }
        
        return result
    }
    
    /**
     * 确保数字是偶数（奇数减一）
     */
    private fun Int.makeEven(): Int {
        // Kotlin % keeps the dividend's sign, so -3 moves down to -4.
        return if (this % 2 == 0) this else this - 1
    }
    
    /**
     * 测试用例（仅用于验证逻辑）
     */
    fun runTests() {
        // A mismatch is only logged as a fail line; nothing is thrown.
        Log.d(TAG, "========== 开始测试 ==========")
        
        // ========== 精确值测试 ==========
        
        // 顶部1:1
        checkCase("精确值测试-顶部1:1", 1080, 1920,
            RectF(0f, 0f, 1f, 0.5625f),
            1080, 1080)
        
        // 接近1080x1079的情况
        checkCase("接近1080x1079的情况", 1080, 1920,
            RectF(0f, 0f, 1f, 0.5619792f),
            1080, 1078)
        
        // ========== 边界测试 ==========
        
        // 边界-右边界
        checkCase("边界测试-右边界", 1920, 1080,
            RectF(0.46875f, 0f, 1f, 1f),
            1020, 1080)
        
        // 边界-下边界
        checkCase("边界测试-下边界", 1080, 1920,
            RectF(0f, 0.44270834f, 1f, 1f),
            1080, 1070)
        
        // ========== 极端情况测试 ==========
        
        // 小尺寸
        checkCase("小尺寸裁剪", 720, 1280,
            RectF(0.13958333f, 0.07851563f, 0.41777775f, 0.31343752f),
            200, 300)
        
        // 裁剪为完整视频
        checkCase("完整视频裁剪", 1280, 720,
            RectF(0f, 0f, 1f, 1f),
            1280, 720)
        
        // 居中裁剪
        checkCase("居中裁剪-16:9→1:1", 1080, 1920,
            RectF(0f, 0.21875f, 1f, 0.78125f),
            1080, 1080)
        
        // 接近边界的测试
        checkCase("接近边界测试", 1080, 1920,
            RectF(0.00018518518f, 0.99911463f, 1.0f, 1.0f),
            1080, 2)
        
        // 16:9横屏
        checkCase("16:9横屏→1:1", 1920, 1080,
            RectF(0.21875f, 0f, 0.78125f, 1.0f),
            1080, 1080)
        
        // 奇数尺寸测试
        checkCase("奇数尺寸修正", 1080, 1920,
            RectF(0f, 0f, 1f, 0.5609375f),
            1080, 1076)
        
        // ========== 极端情况测试 ==========
        
        // 极端情况-超界
        checkCase("极端情况-超界", 100, 100,
            RectF(0f, 0f, 2f, 2f),
            100, 100)
        
        // 原始尺寸为奇数
        checkCase("极端情况-原始尺寸奇数", 1079, 1079,
            RectF(0f, 0f, 1f, 1f),
            1078, 1078)
        
        Log.d(TAG, "========== 测试完成 ==========")
    }
    
    /**
     * 检查测试用例
     */
    private fun checkCase(
        name: String,
        srcWidth: Int,
        srcHeight: Int,
        crop: RectF,
        expectedWidth: Int,
        expectedHeight: Int
    ) {
        Log.d(TAG, "--- $name ---")
        
        // Only width and height are compared; the offsets in slots 0 and 1 are not checked.
        val estimated = computeCrop(srcWidth, srcHeight, crop)
        val actualWidth = estimated[2]
        val actualHeight = estimated[3]
        
        val widthOk = actualWidth == expectedWidth
        val heightOk = actualHeight == expectedHeight
        
        Log.d(TAG, "  期望: ${expectedWidth}x${expectedHeight}, 实际: ${actualWidth}x${actualHeight}")
        Log.d(TAG, "  结果: ${if (widthOk && heightOk) "✓ 通过" else "✗ 失败"}")
    }
}
