package com.dalravik.audioconverter.main

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.lorretec.ThemeColors
import com.dalravik.audioconverter.R
import com.dalravik.audioconverter.action.MediaAction
import graphics.DrawableUtils
import actions.ActionItem

/**
 * Rows for the main actions. The list is only read by position, so its size fixes the row count.
 */
class MainActionAdapter(
    private val items: List<ActionItem>,
    private val onClick: (MediaAction) -> Unit
) : RecyclerView.Adapter<MainActionAdapter.ActionViewHolder>() {

    inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val title: TextView = itemView.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_item_main_action, parent, false)
        return ActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val item = items[position]
        val iconDrawable = graphics.DrawableUtils.getDrawable(holder.itemView.context, item.iconRes)
        // The `!!` throws if `getDrawable` returns null, so every `iconRes` must resolve to a
        // drawable.
        val tinted = com.lorretec.ThemeColors.tintDrawable(iconDrawable!!, item.tintColor)
        holder.icon.setImageDrawable(tinted)
        holder.title.text = holder.itemView.context.getString(item.titleRes)
        // The listener is set again on every bind, so a recycled row reports the action of the
        // item it now shows.
        holder.itemView.setOnClickListener {
            onClick(item.action)
        }
    }

    override fun getItemCount(): Int = items.size
}
