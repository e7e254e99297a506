/*
 * Wraps a bottom sheet that lists split timestamps so the user can delete some before closing it.
 * The caller's list is shared with the adapter and edited in place. When onConfirm runs, the
 * caller's own list therefore holds only the remaining timestamps.
 */
package app.thumbnail

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.garsario.R
import com.google.android.material.bottomsheet.BottomSheetDialog
import kotlin.Function0 as Action

class SplitsDialog(
    context: Context,
    private val timestamps: ArrayList<Long>,
    private val onConfirm: Action<Unit>
) {
    private val dialog = BottomSheetDialog(context)
    private var adapter: SplitsAdapter? = null

    init {
        val view = LayoutInflater.from(context)
            .inflate(R.layout.vk_dialog_trim_video_splits, null)
        dialog.setContentView(view)
        val closeBtn: ImageView = view.findViewById(R.id.btn_close)
        val recyclerView: RecyclerView = view.findViewById(R.id.recycler_view)
        adapter = SplitsAdapter(timestamps, onDelete = {
            removeTimestamp(it)
        })
        recyclerView.layoutManager = LinearLayoutManager(context)
        recyclerView.adapter = adapter
        closeBtn.setOnClickListener(::onConfirmClick)
    }

    private fun removeTimestamp(timestamp: Long) {
        // ArrayList.remove by value drops only the first equal entry, so with duplicate timestamps
        // one row goes per tap. The whole list is then redrawn because the removed index is not
        // tracked.
        timestamps.remove(timestamp)
        adapter?.notifyDataSetChanged()
    }

    private fun onConfirmClick(view: View?) {
        dialog.dismiss()
        onConfirm.invoke()
    }

    fun show() {
        dialog.show()
    }
}
