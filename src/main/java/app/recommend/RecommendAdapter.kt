/*
 * Shows a list of RecommendApp entries as rows with an optional icon, a title and a description.
 * setApps replaces the list and redraws it, and onBindViewHolder fills a recycled row and attaches
 * a click listener. A click goes to openApp, which opens the entry's store link with ACTION_VIEW,
 * or opens the market by package name when no link is set.
 */
package app.recommend

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.github.daldeno.R

import app.util.IntentUtils

class RecommendAdapter : RecyclerView.Adapter<RecommendAdapter.ViewHolder>() {

    private val items = mutableListOf<RecommendApp>()

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.item_more_apps_inernal, parent, false)
        return ViewHolder(view)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val item = items[position]

        val iconRes = item.getIconResId()
        // Rows are recycled, so the else branch must set VISIBLE again after an earlier row may
        // have hidden the icon.
        if (iconRes == null) {
            holder.icon.visibility = View.GONE
        } else {
            holder.icon.visibility = View.VISIBLE
            holder.icon.setImageResource(iconRes)
        }

        holder.title.text = item.getTitleText()
        holder.description.text = item.getDescriptionText()

        // The listener is set again on every bind, so a recycled row opens the item it now shows.
        holder.itemView.setOnClickListener { view -> onItemClick(holder, item, view) }
    }

    fun setApps(list: List<RecommendApp>) {
        items.clear()
        items += list
        // No diff is computed, so every row is rebound.
        notifyDataSetChanged()
    }

    override fun getItemCount(): Int {
        return items.size
    }

    class ViewHolder(
        itemView: View,
    ) : RecyclerView.ViewHolder(itemView) {
        val icon: ImageView = itemView.findViewById(R.id.ivIcon)
        val title: TextView = itemView.findViewById(R.id.tvTitle)
        val description: TextView = itemView.findViewById(R.id.tvDesc)
    }

    private fun onItemClick(
        holder: ViewHolder,
        app: RecommendApp,
        view: View,
    ) {
        val ctx = holder.itemView.context
        openApp(ctx, app)
    }

    internal fun openApp(
        context: Context,
        app: RecommendApp,
    ) {
        // isEmpty is true for both null and "". An entry left with the default "" link therefore
        // opens the market by its package name.
        if (TextUtils.isEmpty(app.getStoreLink())) {
            IntentUtils.openInMarket(context, app.getPackage())
        } else {
            app.getStoreLink()?.let {
                context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(it)))
            }
        }
    }
}
