/*
 * Builds a vertical dropdown list of titled rows, each with an optional icon, and shows it below
 * an anchor view. The rows come either from a ready list or from a menu resource, and either
 * source replaces the current items. The setters return the same instance so calls can be chained.
 * Each call to show builds a new popup window from the items present at that moment, and a row
 * click goes through onMenuItemClick to the callback.
 */
package com.github.garsario.common.widget

import android.content.Context
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.view.LayoutInflater
import android.view.Menu
import android.view.MenuInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.PopupWindow
import android.widget.TextView

import androidx.annotation.MenuRes
import androidx.appcompat.view.menu.MenuBuilder
import androidx.appcompat.widget.AppCompatImageView

import com.github.garsario.R

class MaterialPopupMenu(private val context: Context) {

    private val items = mutableListOf<MaterialMenuItem>()
    private var callback: ((MaterialMenuItem) -> Unit)? = null

    /**
     * Replaces the list rather than appending to it, so an empty list makes show display no rows.
     */
    fun setMenuItems(menuItems: List<MaterialMenuItem>): MaterialPopupMenu {
        items.clear()
        items.addAll(menuItems)
        return this
    }

    /**
     * Parses the resource into a throwaway MenuBuilder and copies each entry in order, keeping its
     * id, its title (empty when null) and the default colour of its icon tint.
     */
    fun inflateMenu(@MenuRes menuRes: Int): MaterialPopupMenu {
        val menu: Menu = MenuBuilder(context)
        MenuInflater(context).inflate(menuRes, menu)

        items.clear()
        for (i in 0 until menu.size()) {
            val item = menu.getItem(i)
            val iconTint = item.iconTintList?.defaultColor
            val iconRes = item.icon
            items.add(
                MaterialMenuItem(
                    id = item.itemId,
                    title = item.title ?: "",
                    iconRes = null,
                    iconTint = iconTint
                )
            )
        }
        return this
    }

    fun setCallback(callback: (MaterialMenuItem) -> Unit): MaterialPopupMenu {
        this.callback = callback
        return this
    }

    fun show(anchor: View) {
        val popupWindow = PopupWindow(context).apply {
            width = ViewGroup.LayoutParams.WRAP_CONTENT
            height = ViewGroup.LayoutParams.WRAP_CONTENT
            isOutsideTouchable = true
            isFocusable = true
            setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        }

        val layout = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
        }

        items.forEach { item ->
            val view = LayoutInflater.from(context)
                .inflate(R.layout.layout_material_popup_menu_item, layout, false)

            val tvTitle = view.findViewById<TextView>(R.id.tv_title)
            val ivIcon = view.findViewById<AppCompatImageView>(R.id.iv_icon)

            tvTitle.text = item.title
            item.iconRes?.let { res ->
                ivIcon.setImageResource(res)
                item.iconTint?.let {
                    ivIcon.setColorFilter(it)
                }
                // Makes the let return non-null even when iconTint is null; otherwise the elvis
                // branch would run and hide an icon that was just set.
                Unit
            } ?: run {
                ivIcon.visibility = View.GONE
            }

            view.setOnClickListener {
                // The callback is read only when the row is clicked, so a callback set after show
                // is still called.
                onMenuItemClick(popupWindow, this, item, it)
            }
            layout.addView(view)
        }

        popupWindow.contentView = layout
        popupWindow.showAsDropDown(anchor)
    }

    private fun onMenuItemClick(
        popupWindow: PopupWindow,
        menu: MaterialPopupMenu,
        item: MaterialMenuItem,
        anchor: View
    ) {
        // Dismisses the popup first and then notifies; when no callback is set, a click only
        // dismisses.
        popupWindow.dismiss()
        menu.callback?.invoke(item)
    }
}
