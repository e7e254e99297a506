/*
 * Shows the audio items to be merged in a RecyclerView, followed by an add row while fewer than
 * maxItems items exist. Alongside the list, the adapter keeps selectedPosition, playingPosition
 * and the isPlaying flag. moveItem and removeItem shift these indices so they follow their items,
 * while selectPosition and setPlayingPosition redraw only the old and new rows with a "state"
 * payload. updateProgress sends a ProgressPayload that the payload-aware onBindViewHolder applies
 * to the seek bar and time labels without a full rebind. Item rows pass clicks and seek-bar drags
 * to the listeners set through the setters, reading the row position when the event happens.
 */
package com.github.garsario.features.audio.merge

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.ui.binding.AudioMergeAddItemBinding
import app.ui.binding.AudioMergeItemBinding
import app.util.DurationFormatter
import app.util.UiUtils
import com.github.garsario.R
import com.github.garsario.common.widget.TrimAwareSeekBar
import java.util.Locale

/**
 * 音频列表适配器，支持拖动排序、添加按钮、进度更新等功能
 */
class AudioMergeAdapter(
    private val context: Context,
    data: ArrayList<AudioMergeItem>,
    private val maxItems: Int = 3
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {


    /**
     * getItemViewType returns VIEW_TYPE_ADD for any position at or past data.size, and that
     * position only exists while getItemCount counts the add row.
     */
    companion object {
        private const val VIEW_TYPE_ITEM = 0
        private const val VIEW_TYPE_ADD = 1

    }

    /**
     * Holds the list passed in by reference. moveItem and removeItem change that same list, and
     * only updateData swaps it for another one.
     */
    var data: ArrayList<AudioMergeItem> = data
        private set

    // 当前选中的项目索引
    var selectedPosition: Int = -1
        private set

    //正在播放的项目位置
    private var playingPosition: Int = -1

    /**
     * Combined with playingPosition so that a row shows the pause icon only when it is the playing
     * row and this flag is true.
     */
    private var isPlaying: Boolean = false


    /**
     * With maxItems 3 and two items, getItemCount returns 3 including the add row. With three
     * items the add row is no longer counted.
     */
    private fun canAddItem(): Boolean {
        return data.size < maxItems
    }

    interface OnItemClickListener {
        fun onItemClick(item: AudioMergeItem, position: Int)
    }

    interface OnAddClickListener {
        fun onAddClick()
    }

    interface OnItemActionListener {
        fun onPlay(item: AudioMergeItem, position: Int)
        fun onDelete(item: AudioMergeItem, position: Int)
        fun onMore(anchor: View, item: AudioMergeItem, position: Int)
    }

    /**
     * onSeekStart reports the row when a drag begins. onSeek reports the row when the drag ends,
     * with a target time in milliseconds computed from the bar's 0-100 progress.
     */
    interface OnTrimListener {
        fun onSeek(position: Int, timeMs: Long)
        fun onSeekStart(position: Int) // 拖动开始回调
    }



    /**
     * Every callback goes through a safe call, so events are dropped while a listener is unset.
     * Each setter replaces any earlier listener.
     */
    private var itemClickListener: OnItemClickListener? = null
    private var addListener: OnAddClickListener? = null
    private var itemActionListener: OnItemActionListener? = null
    private var trimListener: OnTrimListener? = null

    fun setAddListener(listener: OnAddClickListener) {
        this.addListener = listener
    }

    fun setItemClickListener(listener: OnItemClickListener) {
        this.itemClickListener = listener
    }

    fun setItemActionListener(listener: OnItemActionListener) {
        this.itemActionListener = listener
    }

    fun setTrimListener(listener: OnTrimListener) {
        this.trimListener = listener
    }

    /**
     * 替换全部数据并刷新
     */
    fun updateData(newData: ArrayList<AudioMergeItem>) {
        // A full refresh is used because size and order may both change. selectedPosition and
        // playingPosition are not reset here, so they keep their old indices.
        data = newData
        notifyDataSetChanged()
    }

    /**
     * 拖动排序
     */
    fun moveItem(fromPosition: Int, toPosition: Int): Boolean {
        // Returns false when either index is at or past data.size, so the add row can neither be
        // moved nor used as a target.
        if (fromPosition < data.size && toPosition < data.size) {
            val item = data.removeAt(fromPosition)
            data.add(toPosition, item)
            // The indices are remapped before notifying, so any row rebound afterwards reads the
            // updated selection and playing state.
            selectedPosition = movedIndex(selectedPosition, fromPosition, toPosition)
            playingPosition = movedIndex(playingPosition, fromPosition, toPosition)
            notifyItemMoved(fromPosition, toPosition)
            return true
        } else return false
    }

    /**
     * Moving from 1 to 3 maps index 1 to 3 and indices 2 and 3 to 1 and 2. Moving from 3 to 1 maps
     * index 3 to 1 and indices 1 and 2 to 2 and 3. Indices outside the moved span keep their
     * value.
     */
    private fun movedIndex(index: Int, from: Int, to: Int): Int = when {
        index == from -> to
        from < to && index in (from + 1)..to -> index - 1
        from > to && index in to until from -> index + 1
        else -> index
    }

    /**
     * 删除指定位置的项目
     */
    fun removeItem(position: Int): AudioMergeItem? {
        // An out-of-range position returns null and leaves the list and indices untouched.
        if (position < 0 || position >= data.size) return null

        // The removed row loses its selected or playing state, which is set to -1, and later
        // indices shift down by one. For example, removing 0 while selection is 2 leaves selection
        // 1. A full refresh follows because every later row's shown number changes and the add row
        // may reappear.
        val item = data.removeAt(position)

        // 更新选中和播放位置
        if (selectedPosition == position) selectedPosition = -1
        else if (selectedPosition > position) selectedPosition--
        if (playingPosition == position) playingPosition = -1
        else if (playingPosition > position) playingPosition--
        notifyDataSetChanged()
        return item
    }

    /**
     * 设置播放位置
     */
    fun setPlayingPosition(position: Int, isPlaying: Boolean) {
        // The new state is stored before notifying, so the rebind reads it. The new row is
        // refreshed even when it equals the old one, so a change to isPlaying alone still updates
        // its icon. Passing -1 only redraws the old row.
        val oldPosition = playingPosition
        playingPosition = position
        this.isPlaying = isPlaying
        // 更新旧位置
        if (oldPosition in 0 until data.size && oldPosition != position) {
            notifyItemChanged(oldPosition, "state")
        }
        // 更新新位置
        if (playingPosition in 0 until data.size) {
            notifyItemChanged(playingPosition, "state")
        }
    }

    /**
     * 设置选中位置
     */
    fun selectPosition(position: Int) {
        // Follows the same pattern as setPlayingPosition. Selection controls the border width and
        // whether the seek bar and time labels are visible.
        val oldPosition = selectedPosition
        selectedPosition = position
        // 更新旧位置
        if (oldPosition in 0 until data.size && oldPosition != position) {
            notifyItemChanged(oldPosition, "state")
        }
        // 更新新位置
        if (selectedPosition in 0 until data.size) {
            notifyItemChanged(selectedPosition, "state")
        }
    }

    /**
     * @param progress 进度百分比 (0-100)
     * @param currentTimeMs 当前播放时间 (毫秒)
     * @param totalTimeMs 总时长 (毫秒)
     */
    data class ProgressPayload(
        val progress: Int,
        val currentTimeMs: Long,
        val totalTimeMs: Long
    )

    /**
     * 更新指定项目的进度条和时间显示
     */
    fun updateProgress(position: Int, progress: Int, currentTimeMs: Long, totalTimeMs: Long) {
        /**
         * Positions outside the item rows, including the add row, are ignored.
         */
        if (position < 0 || position >= data.size) return

        val payload = ProgressPayload(
            progress = progress,
            currentTimeMs = currentTimeMs,
            totalTimeMs = totalTimeMs
        )
        /**
         * The object is delivered in the payload list of the three-argument onBindViewHolder.
         * Several pending updates for one row can arrive together in that list.
         */
        notifyItemChanged(position, payload)
    }

    override fun getItemCount(): Int {
        return if (canAddItem()) {
            data.size + 1  // 包含添加按钮
        } else {
            data.size
        }
    }

    override fun getItemViewType(position: Int): Int {
        return if (position < data.size) VIEW_TYPE_ITEM
        else VIEW_TYPE_ADD
    }

    /**
     * 创建ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Any view type other than VIEW_TYPE_ADD inflates a normal item row.
        return when (viewType) {
            VIEW_TYPE_ADD -> {
                val binding = AudioMergeAddItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                AddViewHolder(binding)
            }

            else -> {
                val binding = AudioMergeItemBinding.inflate(
                    LayoutInflater.from(parent.context),
                    parent,
                    false
                )
                ItemViewHolder(binding)
            }
        }
    }

    /**
     * 绑定数据
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is ItemViewHolder -> {
                val item = data[position]
                val isCurrentPlaying = position == playingPosition
                val isSelected = position == selectedPosition
                // The displayed index is 1-based. The last argument is true only for the playing
                // row while playback is active.
                holder.bind(item, position + 1, isCurrentPlaying, isSelected, isCurrentPlaying and isPlaying)
            }

            is AddViewHolder -> {
                holder.bind()
            }
        }
    }

    /**
     * 增量更新
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int, payloads: MutableList<Any>) {
        // With no payloads, the base implementation of RecyclerView.Adapter falls back to the
        // two-argument full bind.
        if (payloads.isEmpty()) {
            // 没有payloads，执行完整绑定
            super.onBindViewHolder(holder, position, payloads)
            return
        }

        when (holder) {
            is ItemViewHolder -> {
                // Every queued payload is applied in order; a "state" payload re-reads the
                // selection and playing flags and leaves text and trim bar untouched.
                for (payload in payloads) when (payload) {
                    is ProgressPayload -> {
                        // Only the seek bar progress and the time labels change. The name, info
                        // text and trim range keep their bound values.
                        holder.updateProgress(payload.progress, payload.currentTimeMs, payload.totalTimeMs)
                    }

                    "state" -> {
                        val item = data[position]
                        val isCurrentPlaying = position == playingPosition
                        val isSelected = position == selectedPosition
                        holder.updateState(isCurrentPlaying, isSelected, isCurrentPlaying and isPlaying)
                    }
                    else -> {
                        // 未知的payload类型，执行完整绑定
                        super.onBindViewHolder(holder, position, payloads)
                    }
                }
            }

            is AddViewHolder -> {
                // AddViewHolder不需要增量更新
            }
        }
    }

    /**
     * Redraws every row without changing the data or any index.
     */
    fun refresh() {
        notifyDataSetChanged()
    }

    // ViewHolder for Item Layout
    inner class ItemViewHolder(
        val binding: AudioMergeItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Click listeners are set again on every bind because holders are recycled between
         * positions. The handlers look up the position when the click happens.
         */
        fun bind(
            item: AudioMergeItem, index: Int,
            isPlaying: Boolean, isSelected: Boolean, isAudioPlaying: Boolean
        ) {
            binding.indexText.text = index.toString()
            binding.nameText.text = item.displayName
            // 信息文本：时长 | 文件大小
            val audioDuration = item.duration
            val audioSize = item.size
            // The duration is shown before the size only when it is positive. Otherwise the info
            // text is just the size, such as "512 B".
            val infoText = if (audioDuration > 0) {
                String.format(
                    Locale.getDefault(),
                    "%s | %s",
                    DurationFormatter.format(audioDuration),
                    formatSize(audioSize)
                )
            } else {
                formatSize(audioSize)
            }
            binding.infoText.text = infoText
            // 设置裁剪范围
            bindTrimBar(item)
            // 更新播放状态 / 选中状态
            updateState(isPlaying, isSelected, isAudioPlaying)
            // 播放按钮点击
            binding.playImage.setOnClickListener {
                onItemClick(it)
            }
            // 更多按钮点击
            binding.moreImage.setOnClickListener {
                onMoreClick(it)
            }
        }

        /**
         * 绑定SeekBar
         */
        private fun bindTrimBar(item: AudioMergeItem) {
            // 计算裁剪百分比
            val startPercent = if (item.duration > 0) {
                (item.startTime.toFloat() / item.duration)
            } else 0f

            // The trim bounds are fractions of the full duration. For example, start 30000, end
            // 90000 and duration 120000 give 0.25 and 0.75. Without a duration the range spans 0
            // to 1.
            val endPercent = if (item.duration > 0) {
                (item.endTime.toFloat() / item.duration)
            } else 1f
            binding.seekBar.setTrimRange(startPercent, endPercent)

            // 设置进度范围 0-100
            binding.seekBar.max = 100

            // A new listener object is set on each bind. It reads bindingAdapterPosition at event
            // time, so it follows the holder's current row rather than the item first bound.
            binding.seekBar.setOnSeekStateListener(
                object : TrimAwareSeekBar.OnSeekStateListener {
                    override fun onSeekStarted() {
                        val position = bindingAdapterPosition
                        if (position == RecyclerView.NO_POSITION) return
                        trimListener?.onSeekStart(position)
                    }

                    override fun onSeekStopped(progress: Int) {
                        val position = bindingAdapterPosition
                        // Drags that end while the row is detached, or on a position no longer in
                        // data, are dropped.
                        if (position !in 0..<data.size) return
                        // 将进度百分比转换为时间
                        val itemToSeek = data[position]
                        // Progress is a 0-100 percentage of the full duration, e.g. progress 25
                        // with duration 200000 ms seeks to 50000 ms.
                        val newTimeMs = (progress.toFloat() / 100 * itemToSeek.duration).toLong()
                        // 触发跳转回调
                        trimListener?.onSeek(position, newTimeMs)
                    }
                }
            )
        }

        fun updateProgress(progress: Int, currentTimeMs: Long, totalTimeMs: Long) {
            // The progress is expected to be 0-100, matching the max set in bindTrimBar.
            binding.seekBar.progress = progress
            binding.currentTimeText.text = formatDuration(currentTimeMs)
            binding.totalTimeText.text = formatDuration(totalTimeMs)
        }

        /**
         * 更新UI状态
         */
        fun updateState(isPlaying: Boolean, isSelected: Boolean, isAudioPlaying: Boolean) {
            // 设置播放/暂停图标
            val playIconRes = if (isPlaying && isAudioPlaying) {
                // The pause icon needs both the playing-row flag and the active-playback flag.
                // Otherwise the play icon is shown.
                R.drawable.round_pause_24
            } else {
                R.drawable.round_play_arrow_24
            }
            binding.playImage.setImageResource(playIconRes)
            // 设置选中状态边框
            if (isSelected) {
                // The selected row gets a 2dp stroke on the root card. Unselected rows get width
                // 0.
                val borderWidth = UiUtils.dp2px(context, 2f)
                binding.root.strokeWidth = borderWidth
            } else {
                binding.root.strokeWidth = 0
            }
            // 选中时显示时间栏和范围滑块，否则隐藏
            if (isSelected) {
                // Only the selected row shows the seek bar and time labels. GONE removes them from
                // layout, so unselected rows are shorter.
                binding.seekBar.visibility = View.VISIBLE
                binding.timeContainer.visibility = View.VISIBLE
            } else {
                binding.seekBar.visibility = View.GONE
                binding.timeContainer.visibility = View.GONE
            }
        }

        /**
         * Clicks are dropped while the holder has no adapter position, or when its position is not
         * an item row. The play button reports through itemClickListener.
         */
        private fun onItemClick(view: View) {
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION || position >= data.size) return
            itemClickListener?.onItemClick(data[position], position)
        }

        private fun onMoreClick(view: View) {
            val position = bindingAdapterPosition
            if (position == RecyclerView.NO_POSITION || position >= data.size) return
            // The more button's view is passed as the anchor for whatever the listener shows.
            itemActionListener?.onMore(binding.moreImage, data[position], position)
        }
    }

    // ViewHolder for Add Layout
    inner class AddViewHolder(
        val binding: AudioMergeAddItemBinding
    ) : RecyclerView.ViewHolder(binding.root) {

        /**
         * The whole add row is clickable and forwards to addListener.
         */
        fun bind() {
            // 设置点击事件
            binding.root.setOnClickListener {
                onAddClick(it)
            }
        }

        /**
         * 添加按钮点击事件
         */
        private fun onAddClick(view: View) {
            addListener?.onAddClick()
        }
    }

    /**
     * 格式化文件大小
     */
    private fun formatSize(size: Long): String {
        // For example, 512 gives "512 B", 1536 gives "1.5 KB" and 3145728 gives "3.0 MB". The
        // decimal separator follows the default locale.
        if (size < 1024)
            return "$size B"
        val kb = size / 1024.0
        if (kb < 1024)
            return String.format(Locale.getDefault(), "%.1f KB", kb)
        return String.format(Locale.getDefault(), "%.1f MB", kb / 1024.0)
    }

    /**
     * 格式化时长显示
     */
    private fun formatDuration(millis: Long): String {
        // Division truncates, so 125000 ms becomes "02:05". Minutes are not wrapped into hours, so
        // 3725000 ms becomes "62:05".
        val totalSeconds = millis / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format("%02d:%02d", minutes, seconds)
    }
}
