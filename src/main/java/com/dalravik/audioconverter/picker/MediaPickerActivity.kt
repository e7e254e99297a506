/*
 * Hands the user's media choice from the base picker to MediaActionHelper as a list, together with
 * the MediaAction chosen by the launching intent. The action code is read in onCreate and used by
 * both selection callbacks.
 */
package com.dalravik.audioconverter.picker

import android.os.Bundle
import com.lorretec.picker.MediaItem
import com.dalravik.audioconverter.MediaActionHelper
import com.dalravik.audioconverter.action.MediaAction
import com.github.lorlezo.BaseMediaSelectActivity

/**
 * 媒体选取 Activity（继承 BaseMediaSelectActivity）。
 *
 * 根据启动参数 "_main_action" 对应的 MediaAction，把选中的媒体交给 MediaActionHelper 处理。
 */
class MediaPickerActivity : BaseMediaSelectActivity() {

    private var mainAction = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // If the intent or extra is missing, the code stays 0. If MediaAction.fromValue returns
        // null for the code, neither callback dispatches anything.
        mainAction = intent?.getIntExtra("_main_action", 0) ?: 0
    }

    override fun onItemsConfirmed(selectItems: ArrayList<MediaItem>) {
        MediaAction.fromValue(mainAction)?.let { MediaActionHelper.dispatchAction(this, it, selectItems) }
    }

    override fun pickItem(mediaItem: MediaItem) {
        MediaAction.fromValue(mainAction)?.let {
            // A single picked item is wrapped in a one-element list, so it goes through the same
            // dispatch as a confirmed selection.
            MediaActionHelper.dispatchAction(this, it, arrayListOf(mediaItem))
        }
    }

    override fun finishPicking(cancelled: Boolean, selectedItems: ArrayList<MediaItem>?) {}

}
