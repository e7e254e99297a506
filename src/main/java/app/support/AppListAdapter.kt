/*
 * Shows a fixed list of RecommendApp entries as RecyclerView rows. onCreateViewHolder inflates a
 * row binding, and onBindViewHolder fills in the icon, title and description and sends a row click
 * to onItemClick. The list is only read by position, so it must not change while it is shown.
 */
package app.support

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.binding.ItemRecommendAppBinding
import app.recommend.RecommendApp

class AppListAdapter(
    private val apps: List<RecommendApp>,
    private val onItemClick: (RecommendApp) -> Unit
) : RecyclerView.Adapter<AppListAdapter.AppViewHolder>() {

    /**
     * 使用Kotlin ViewBinding创建ViewHolder
     */
    class AppViewHolder(
        val binding: ItemRecommendAppBinding
    ) : RecyclerView.ViewHolder(binding.root)

    override fun onBindViewHolder(holder: AppViewHolder, position: Int) {
        val app = apps[position]

        with(holder.binding) {
            // 设置图标
            val iconResId = app.getIconResId()
            // A null icon id hides the icon with GONE so the text can take its space. The other
            // branch must set VISIBLE again because a recycled row may still be GONE from an
            // earlier app that had no icon.
            if (iconResId != null) {
                ivIcon.visibility = View.VISIBLE
                ivIcon.setImageResource(iconResId)
            } else {
                ivIcon.visibility = View.GONE
            }

            // 设置标题
            tvTitle.text = app.getTitleText()

            // 设置描述
            tvDescription.text = app.getDescriptionText()

            // 设置点击事件
            root.setOnClickListener {
                // Each rebind replaces this listener, so a click always reports the app the row
                // currently shows.
                onItemClick.invoke(app)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AppViewHolder {
        val binding = ItemRecommendAppBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return AppViewHolder(binding)
    }

    override fun getItemCount() = apps.size
}
