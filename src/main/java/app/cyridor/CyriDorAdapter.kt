/*
 * Drives a list of merge clips in which at most one row is selected, and only that row shows its
 * seek bar, time labels, highlighted border and play/pause state. The host pushes state in through
 * setSelectedPosition, setPlaying, updateProgress and removeItem. Each of these notifies only the
 * rows involved, using the PAYLOAD_STATE_CHANGE string or a ProgressPayload, so the payload
 * overload of onBindViewHolder can patch views without a full rebind. User actions go back out
 * through Listener with the holder's adapter position read at tap time. selectedPosition and
 * isPlaying are read by both bind paths, so they are set before each notify call.
 */
package app.cyridor

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.github.garsario.R
import com.github.garsario.common.widget.TrimAwareSeekBar
import com.github.garsario.features.video.merge2.CyriDorItem
import app.ui.binding.CyriDorItemBinding
import app.util.UiUtils
import java.util.Locale

/**
 * 视频合并列表适配器
 */
class CyriDorAdapter(
    private val items: MutableList<CyriDorItem>,
    private val listener: Listener
) : RecyclerView.Adapter<CyriDorAdapter.ViewHolder>() {
    
    /**
     * Callbacks receive adapter positions read when the user acts; onSeekTo gets a time already
     * converted from the seek bar percentage using the item's duration.
     */
    interface Listener {
        fun onItemSelected(position: Int)
        fun onPlayClicked(position: Int)
        fun onMoreClicked(anchor: View, position: Int)
        fun onSeekStarted(position: Int)
        fun onSeekTo(position: Int, timeMs: Long)
    }
    
    // 播放状态
    private var selectedPosition = -1
    /**
     * Only the selected row's icon reflects this flag, so a true value with selectedPosition of -1
     * changes no row.
     */
    private var isPlaying = false
    
    fun getSelectedPosition(): Int = selectedPosition

    fun hasSelection(): Boolean = selectedPosition >= 0
    
    fun isPlaying(): Boolean = isPlaying
    
    /**
     * 移除指定位置的项目
     */
    fun removeItem(position: Int): CyriDorItem? {
        // Out-of-range positions return null and leave the list and selection untouched.
        if (position < 0 || position >= items.size) return null
        val removed = items.removeAt(position)
        
        // 更新选中位置
        if (selectedPosition == position) {
            // Removing the selected row clears the selection, while a selection below it moves up
            // by one. For example, with row 3 selected, removing row 1 gives 2, so it still points
            // at the same item.
            selectedPosition = -1
        } else if (selectedPosition > position) {
            selectedPosition--
        }
        
        notifyItemRemoved(position)
        // Later rows shift up and are rebound so their displayed numbers (position + 1) stay in
        // sequence.
        notifyItemRangeChanged(position, items.size)
        return removed
    }
    
    /**
     * 设置选中位置
     */
    fun setSelectedPosition(position: Int, isPlaying: Boolean? = null) {
        // The position is stored without a range check, and any negative value clears the
        // selection; a null isPlaying keeps the current playing flag.
        val oldPosition = selectedPosition
        selectedPosition = position
        isPlaying?.let { this.isPlaying = it }
        
        // 只刷新受影响的项目，而不是整个列表
        if (oldPosition >= 0 && oldPosition < items.size && oldPosition != position) {
            // The old row is redrawn as unselected only if it is still in range and differs from
            // the new one, so reselecting the same row notifies it once.
            notifyItemChanged(oldPosition, PAYLOAD_STATE_CHANGE)
        }
        if (selectedPosition >= 0 && selectedPosition < items.size) {
            notifyItemChanged(selectedPosition, PAYLOAD_STATE_CHANGE)
        }
    }
    
    fun setPlaying(playing: Boolean) {
        // Setting the same value, or having no valid selection, triggers no rebind.
        val oldPlaying = this.isPlaying
        this.isPlaying = playing
        
        // 只有播放状态变化时才刷新
        if (oldPlaying != playing && selectedPosition >= 0 && selectedPosition < items.size) {
            notifyItemChanged(selectedPosition, PAYLOAD_STATE_CHANGE)
        }
    }
    
    /**
     * 更新播放进度（仅更新指定项）
     */
    fun updateProgress(currentTime: Long, totalTime: Long, index: Int) {
        // Out-of-range indexes are ignored; otherwise only that row gets a progress payload.
        if (index < 0 || index >= items.size) return
        
        // 总时长取自列表项本身
        val duration = items[index].duration
        // For example, 15000 ms into a 60000 ms clip gives 25. Times past the end are clamped to
        // 100, and a zero or negative duration gives 0.
        val progress = if (duration > 0) {
            (currentTime.toFloat() / duration * 100).toInt().coerceIn(0, 100)
        } else 0

        // 使用 Payload 实现局部更新，不影响其他项
        notifyItemChanged(index, ProgressPayload(progress, currentTime, duration))
    }
    
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val binding = CyriDorItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return ViewHolder(binding)
    }
    
    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]
        val context = holder.itemView.context
        val binding = holder.binding
        
        // Combined with isPlaying, this decides both the controls' visibility and whether the
        // pause icon is shown.
        val isSelected = position == selectedPosition
        
        // 序号
        binding.tvIndex.text = (position + 1).toString()
        
        // 文件名
        binding.tvFileName.text = item.fileName
        
        // 剪辑起止时间
        bindDuration(binding, item)
        
        // 播放状态
        updateControls(binding, context, isSelected, isSelected && isPlaying)
        
        // 剪辑区间
        bindTrimRange(binding, item)
        
        // 播放/暂停按钮
        binding.ivPlayPause.setOnClickListener {
            // Listeners are reset on every bind and read bindingAdapterPosition when tapped,
            // because the position passed to this bind can go stale after removals; taps at
            // NO_POSITION are dropped.
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener.onPlayClicked(pos)
            }
        }
        
        // 更多操作按钮
        binding.ivMore.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener.onMoreClicked(binding.ivMore, pos)
            }
        }
        
        // 进度条拖动
        binding.seekBar.setOnSeekStateListener(object : TrimAwareSeekBar.OnSeekStateListener {
            override fun onSeekStopped(pos: Int) {
                val adapterPos = holder.bindingAdapterPosition
                if (adapterPos != RecyclerView.NO_POSITION) {
                    // Turns the seek bar percentage back into time. For example, 25 of 100 on a
                    // 60000 ms item gives 15000 ms.
                    val timeMs = (pos.toFloat() / 100 * items[adapterPos].duration).toLong()
                    listener.onSeekTo(adapterPos, timeMs)
                }
            }

            override fun onSeekStarted() {
                listener.onSeekStarted(holder.bindingAdapterPosition)
            }
        })
        
        // 点击卡片选择
        binding.cardView.setOnClickListener {
            val pos = holder.bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                listener.onItemSelected(pos)
            }
        }
    }
    
    private fun bindDuration(binding: CyriDorItemBinding, item: CyriDorItem) {
        // Shows the trim start and end times as mm:ss, not the clip's full duration.
        val durationText = formatTime(item.trimStartMs) + " - " + formatTime(item.trimEndMs)
        binding.tvTrimRange.text = durationText
    }
    
    /**
     * Trim bounds go to the seek bar as fractions, and its 0 to 100 scale matches the percentage
     * used by updateProgress and onSeekStopped.
     */
    private fun bindTrimRange(binding: CyriDorItemBinding, item: CyriDorItem) {
        // 设置剪辑区间
        binding.seekBar.setTrimRange(
            item.trimStartFraction,
            item.trimEndFraction
        )
        
        // 设置进度条范围为 0-100%
        binding.seekBar.max = 100
    }
    
    /**
     * The pause icon shows only when both flags are true; unselected rows lose the border and hide
     * the seek bar and time labels with GONE, so they take no space.
     */
    private fun updateControls(binding: CyriDorItemBinding, context: Context, isSelected: Boolean, isPlaying: Boolean) {
        // 播放按钮图标
        binding.ivPlayPause.setImageResource(
            if (isSelected && isPlaying) R.drawable.round_pause_24 else R.drawable.round_play_arrow_24
        )
        
        // 边框
        if (isSelected) {
            binding.cardView.strokeWidth = UiUtils.dp2px(context, 2f)
        } else {
            binding.cardView.strokeWidth = 0
        }
        
        // 控制区域显示
        if (isSelected) {
            binding.seekBar.visibility = View.VISIBLE
            binding.timeContainer.visibility = View.VISIBLE
        } else {
            binding.seekBar.visibility = View.GONE
            binding.timeContainer.visibility = View.GONE
        }
    }

    /**
     * Only the first payload is checked. A ProgressPayload updates the seek bar and time text, and
     * the state payload reruns updateControls. Anything else, including an empty list, falls
     * through to super, which runs the full bind above.
     */
    override fun onBindViewHolder(holder: ViewHolder, position: Int, payloads: MutableList<Any>) {
        if (payloads.isNotEmpty()) {
            val payload = payloads[0]
            if (payload is ProgressPayload) {
                val binding = holder.binding
                binding.seekBar.progress = payload.progress
                binding.tvCurrentTime.text = formatTime(payload.currentTimeMs)
                binding.tvTotalTime.text = formatTime(payload.totalTimeMs)
                return
            } else if (payload == PAYLOAD_STATE_CHANGE) {
                val isSelected = position == selectedPosition
                val context: Context = holder.itemView.context
                updateControls(holder.binding, context, isSelected, isSelected && isPlaying)
                return
            }
        }
        super.onBindViewHolder(holder, position, payloads)
    }
    
    override fun getItemCount(): Int = items.size
    
    private fun formatTime(ms: Long): String {
        // Whole seconds are truncated and minutes are not wrapped into hours. For example, 125999
        // ms shows as 02:05 and 3700000 ms as 61:40.
        val totalSeconds = ms / 1000
        val minutes = totalSeconds / 60
        val seconds = totalSeconds % 60
        return String.format(Locale.getDefault(), "%02d:%02d", minutes, seconds)
    }
    
    class ViewHolder(val binding: CyriDorItemBinding) : RecyclerView.ViewHolder(binding.root)
    
    companion object {
        /**
         * Marks a selection or play-state change and is matched by equality in the payload bind.
         */
        private const val PAYLOAD_STATE_CHANGE = "state"
    }

    /**
     * Carries a 0 to 100 progress value plus current and total time in ms for a progress-only
     * rebind.
     */
    data class ProgressPayload(
        val progress: Int,
        val currentTimeMs: Long,
        val totalTimeMs: Long
    )
}
