/*
 * Shows one fixed message as a single row built from the platform simple_list_item_1 layout.
 * getItemCount always returns 1, so an empty msg still gives one row with blank text.
 */
package app.garsario.toaudio

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView

class MessageAdapter(
    private val msg: String
) : RecyclerView.Adapter<MessageAdapter.MessageViewHolder>() {

    override fun getItemCount(): Int = 1

    override fun onBindViewHolder(holder: MessageViewHolder, position: Int) {
        holder.textView.text = msg
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): MessageViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(android.R.layout.simple_list_item_1, parent, false)
        return MessageViewHolder(view)
    }

    inner class MessageViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        /**
         * text1 is the platform TextView id inside simple_list_item_1.
         */
        val textView: TextView = itemView.findViewById(android.R.id.text1)
    }
}
