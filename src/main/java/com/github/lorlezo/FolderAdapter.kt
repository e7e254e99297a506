/*
 * Shows media folders in a RecyclerView, one row per folder with its name, its item count and
 * either a Glide-loaded cover taken from the folder's first item or, in music mode, a tinted music
 * icon. The caller supplies the list through setFolders and a click listener through
 * setOnFolderClickListener. onCreateViewHolder captures the Context that onBindViewHolder later
 * reuses. A click stores the row's position, which getSelectedFolder resolves against the current
 * list.
 */
package com.github.lorlezo

import android.content.Context
import android.content.res.ColorStateList
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import androidx.core.content.ContextCompat
import app.core.AppLogger
import com.lorretec.picker.MediaFolder
import com.bumptech.glide.Glide
import java.util.Locale

/**
 * 文件夹列表适配器
 */
class FolderAdapter(private val style: SelectStyle) : RecyclerView.Adapter<FolderAdapter.FolderViewHolder>() {

    /**
     * Set from the parent in onCreateViewHolder; binding dereferences it with !!, which relies on
     * RecyclerView creating a holder before binding one.
     */
    private var context: Context? = null
    private var folders: List<MediaFolder>? = null
    private var listener: OnFolderClickListener? = null
    /**
     * Starts at 0, so before any click getSelectedFolder returns the first folder whenever the
     * list is non-empty.
     */
    private var selectedPosition: Int = 0
    /**
     * Read when holders are created, so rows inflated before a change keep the icon they were
     * built with.
     */
    private var musicMode: Boolean = false

    /**
     * 获取当前选中的文件夹
     * 
     * @return 当前选中位置的文件夹对象，如果索引越界则返回null
     */
    fun getSelectedFolder(): MediaFolder? {
        // Rejects a null list, a negative index such as -1 and an index past the end, such as 3 on
        // a three-folder list.
        if (folders != null && selectedPosition >= 0 && selectedPosition < folders!!.size) {
            return folders!![selectedPosition]
        }
        AppLogger.error("FolderAdapter occur error: select position out of bound. select position= $selectedPosition")
        return null
    }

    /**
     * 获取当前选中项的位置
     * 
     * @return 当前选中项的位置
     */
    fun getSelectedPosition(): Int = selectedPosition

    /**
     * 设置音乐模式
     * 在音乐模式下，会显示专门的音乐文件夹样式
     * 
     * @param musicMode 是否为音乐模式
     */
    fun setMusicMode(musicMode: Boolean) {
        this.musicMode = musicMode
    }

    /**
     * 创建ViewHolder
     * 根据音乐模式调整UI样式
     * 
     * @param parent 父视图组
     * @param viewType 视图类型
     * @return 创建的ViewHolder
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): FolderViewHolder {
        context = parent.context
        val view = LayoutInflater.from(context).inflate(
            R.layout.adapter_image_selector_folder,
            parent, false
        )
        
        // The music icon is set once per holder here, and binding skips the Glide load in music
        // mode, so it is never replaced.
        if (musicMode) {
            UiUtils.dpToPx(context!!, 8f)
            val icon = view.findViewById<ImageView>(R.id.image)
            icon.imageTintList = ColorStateList.valueOf(style.iconColor)
            icon.setImageResource(R.drawable.select_music_folder)
            icon.scaleType = ImageView.ScaleType.CENTER
        }
        
        return FolderViewHolder(view)
    }

    /**
     * 绑定ViewHolder
     * 设置文件夹信息和封面图片
     * 
     * @param holder ViewHolder实例
     * @param position 位置
     */
    override fun onBindViewHolder(holder: FolderViewHolder, position: Int) {
        // Colours are reapplied on every bind, so recycled rows always follow the current style.
        holder.title.setTextColor(style.textColor)
        holder.desc.setTextColor(style.iconColor)
        holder.divider.setBackgroundColor(
            ContextCompat.getColor(context!!,
                if (style.light) R.color.select_divider_for_light else
                    R.color.select_divider_for_dark
            )
        )

        // The !! holds because getItemCount reports 0 while the list is null, so no row is bound
        // then.
        val folder = folders!![position]
        // A folder whose items are null counts as 0.
        val size = folder.items?.size ?: 0
        
        // 在非音乐模式下加载文件夹封面图片
        if (!musicMode && folder.items != null && folder.items!!.isNotEmpty()) {
            val imageItem = folder.items!![0]
            Glide.with(context!!).load(imageItem.uri).into(holder.icon)
        }
        
        val format = context!!.getString(R.string.cl_item)
        holder.title.text = folder.name
        // For example, 12 items give "12" followed directly by the cl_item string, with no space
        // between.
        holder.desc.text = String.format(Locale.getDefault(), "%d%s", size, format)
        
        // A fresh listener is attached on each bind, and the position is read from the holder at
        // click time rather than captured here.
        holder.root.setOnClickListener {
            onItemClick(holder, folder, it)
        }
    }

    /**
     * 处理文件夹项点击事件
     * 更新选中位置并通知监听器
     * 
     * @param holder ViewHolder实例
     * @param folder 点击的文件夹对象
     * @param itemView 被点击的视图
     */
    private fun onItemClick(holder: FolderViewHolder, folder: MediaFolder, itemView: View) {
        // If the holder is no longer attached, adapterPosition is NO_POSITION (-1), which
        // getSelectedFolder then rejects as out of bounds.
        selectedPosition = holder.adapterPosition
        val copySelect = selectedPosition
        // The selection is recorded even when no listener is set.
        listener?.onFolderClick(itemView, copySelect, folder)
    }

    /**
     * 获取列表项总数
     * 
     * @return 文件夹列表中的项数
     */
    override fun getItemCount(): Int = folders?.size ?: 0

    /**
     * 设置文件夹列表数据
     * 
     * @param result 新的文件夹列表数据
     */
    fun setFolders(result: List<MediaFolder>?) {
        // Only the reference is replaced; nothing here notifies the RecyclerView.
        folders = result
    }

    /**
     * 设置文件夹点击监听器
     * 
     * @param listener 监听器实例
     */
    fun setOnFolderClickListener(listener: OnFolderClickListener?) {
        this.listener = listener
    }

    /**
     * 文件夹ViewHolder类
     * 包含文件夹项的UI组件引用
     */
    inner class FolderViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.image)
        val root: View = itemView.findViewById(R.id.root)
        val divider: View = itemView.findViewById(R.id.divider)
        val title: TextView = itemView.findViewById(R.id.title)
        val desc: TextView = itemView.findViewById(R.id.desc)
    }

    /**
     * 文件夹点击事件监听器接口
     */
    interface OnFolderClickListener {
        fun onFolderClick(view: View?, position: Int, folder: MediaFolder?)
    }
}
