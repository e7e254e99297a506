/*
 * Shows a fixed list of MainAction entries as rows with a tinted icon and a title, and reports a
 * tapped row by passing its id to the onClick callback. onCreateViewHolder inflates a row, and
 * ActionViewHolder looks up its icon and title views once. onBindViewHolder then fills those views
 * from the item at that position. The list is only read here, so the row count stays the same
 * after construction.
 */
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
import actions.MainAction
import android.content.res.ColorStateList
import androidx.appcompat.content.res.AppCompatResources
import app.util.UiUtils

class MainActionAdapter(
    private val items: List<MainAction>,
    private val onClick: (MediaAction) -> Unit
) : RecyclerView.Adapter<MainActionAdapter.ActionViewHolder>() {

    inner class ActionViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.icon)
        val title: TextView = itemView.findViewById(R.id.title)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ActionViewHolder {
        // attachToRoot is false because RecyclerView adds the row to its parent itself. The parent
        // is passed only so the row's layout params resolve.
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.adapter_item_main_action, parent, false)
        return ActionViewHolder(view)
    }

    override fun onBindViewHolder(holder: ActionViewHolder, position: Int) {
        val item = items[position]
        // item.icon is a drawable resource id, and AppCompatResources is used so vector drawables
        // load on older API levels too.
        val iconDrawable = AppCompatResources.getDrawable(holder.itemView.context, item.icon)
        // The `!!` throws if `getDrawable` returns null, so every `icon` must resolve to a
        // drawable.
        val tinted = UiUtils.tintDrawable(iconDrawable!!, ColorStateList.valueOf(item.bgColor))
        holder.icon.setImageDrawable(tinted)
        holder.title.text = holder.itemView.context.getString(item.title)
        // The listener captures this item, so a recycled holder gets a new listener on each bind.
        holder.itemView.setOnClickListener {
            onClick(item.id)
        }
    }

    override fun getItemCount(): Int = items.size
}
