package com.github.garsario.features.video.frame

import android.graphics.Bitmap

/**
 * 截取的帧数据
 */
data class CapturedFrame(
    val bitmap: Bitmap,
    val timestamp: Long
)
