/*
 * Sends the picked media back to the calling activity as a parcelable list under "select_media",
 * or sends a cancel result. Both confirmation paths go through finishPicking and then close the
 * activity.
 */
package com.github.lorlezo

import android.content.Intent
import com.lorretec.picker.MediaItem

class ImageSelectorActivity : BaseMediaSelectActivity() {

    /**
     * 处理媒体选择结果
     * 列表为空时返回取消结果，否则将多个媒体项发送到结果，然后关闭Activity
     *
     * @param selectItems 选中的多个媒体项列表
     */
    override fun onItemsConfirmed(selectItems: ArrayList<MediaItem>) {
        // An empty confirmation is reported to the caller as a cancellation.
        if (selectItems.isEmpty()) {
            finishPicking(true, selectItems)
        } else {
            finishPicking(false, selectItems)
        }
        finish()
    }

    /**
     * 处理单个媒体项选择结果
     * 在单选模式下将该项发送到结果，否则返回取消结果，然后关闭Activity
     *
     * @param mediaItem 选中的单个媒体项
     */
    override fun pickItem(mediaItem: MediaItem) {
        // Outside single mode, a single tap returns a cancellation instead of the tapped item.
        if (singleMode) {
            // 单选模式：创建包含选中项的列表并发送结果
            val selectedItems = ArrayList<MediaItem>()
            selectedItems.add(mediaItem)
            finishPicking(false, selectedItems)
        } else {
            // 非单选模式：返回取消结果
            finishPicking(true, ArrayList())
        }
        finish()
    }

    /**
     * 向调用方返回选择结果
     * 取消或列表为空时返回取消结果，否则返回选中的媒体项列表
     *
     * @param isCancel 是否取消选择操作
     * @param data 选中的媒体项列表
     */
    override fun finishPicking(isCancel: Boolean, data: ArrayList<MediaItem>?) {
        val intent = Intent()
        if (isCancel) {
            setResult(RESULT_CANCELED)
            return
        }
        // Even without cancellation, null or empty data yields RESULT_CANCELED, so RESULT_OK
        // always carries at least one item.
        if (data != null && data.size != 0) {
            intent.putParcelableArrayListExtra("select_media", data)
            setResult(RESULT_OK, intent)
        } else {
            setResult(RESULT_CANCELED)
        }
    }
}
