/*
 * Shows the clips as a vertical RecyclerView whose adapter shares the fragment's own mutable item
 * list, so the fragment changes the list and then notifies the adapter. Adapter events are passed
 * on to optional lambdas that the host registers through the setters. The host edits the list
 * through removeItem, updateTrimRange and replaceItems. Selection and playback calls return
 * defaults or do nothing until onViewCreated has created the adapter.
 */
package app.cyridor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import app.ui.binding.FragmentCyriDorListBinding
import com.github.garsario.features.video.merge2.CyriDorItem

/**
 * Fragment for video merge screen
 */
class CyriDorFragment : Fragment() {

    companion object {
        fun newInstance(): CyriDorFragment = CyriDorFragment()
    }

    private var _binding: FragmentCyriDorListBinding? = null
    private lateinit var videoAdapter: CyriDorAdapter
    private var onItemsChanged: ((List<CyriDorItem>) -> Unit)? = null
    private var onRangeChanged: ((Int, Long, Long) -> Unit)? = null
    private var onClipPlayClicked: ((Int) -> Unit)? = null
    private var onClipSelected: ((Int) -> Unit)? = null
    private var onClipSeekStarted: ((Int) -> Unit)? = null
    private var onClipSeekTo: ((Int, Long) -> Unit)? = null
    private var onItemViewClicked: ((View, Int) -> Unit)? = null

    // Use a simple list to track items
    private val videoItems = mutableListOf<CyriDorItem>()


    /**
     * Throws if read before onCreateView or after onDestroyView, when _binding is null.
     */
    private val binding get() = _binding!!

    /**
     * Returns -1 while the adapter does not exist yet; after that the adapter decides the value.
     */
    val selectedIndex: Int
        get() = if (::videoAdapter.isInitialized) videoAdapter.getSelectedPosition() else -1

    val hasSelection: Boolean
        get() = if (::videoAdapter.isInitialized) videoAdapter.hasSelection() else false

    /**
     * Returns a copy, so callers cannot change the list the adapter reads.
     */
    fun getVideoItems(): List<CyriDorItem> = videoItems.toList()

    fun setOnClipPlayClicked(listener: (Int) -> Unit) {
        this.onClipPlayClicked = listener
    }

    fun setOnClipSeekStarted(listener: (Int) -> Unit) {
        this.onClipSeekStarted = listener
    }

    fun setOnClipSeekTo(listener: (Int, Long) -> Unit) {
        this.onClipSeekTo = listener
    }

    fun setOnClipSelected(listener: (Int) -> Unit) {
        this.onClipSelected = listener
    }

    fun setOnItemViewClicked(listener: (View, Int) -> Unit) {
        this.onItemViewClicked = listener
    }

    fun setOnRangeChanged(listener: (Int, Long, Long) -> Unit) {
        this.onRangeChanged = listener
    }

    fun setOnItemsChanged(listener: (List<CyriDorItem>) -> Unit) {
        this.onItemsChanged = listener
    }

    /**
     * Update the selection state of the item at the specified index
     * @param index The index of the item to update
     * @param selected The selection state passed to the adapter
     */
    fun setItemSelected(index: Int, selected: Boolean? = null) {
        // Before onViewCreated the call is dropped, not queued.
        if (::videoAdapter.isInitialized) {
            videoAdapter.setSelectedPosition(index, selected)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentCyriDorListBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Only the binding is cleared; videoItems and the adapter outlive the view.
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // The adapter gets videoItems itself, not a copy, so each change made here must be
        // followed by a notify call. Each callback uses ?.invoke, so events that arrive before a
        // listener is set are lost.
        videoAdapter = CyriDorAdapter(videoItems, object : CyriDorAdapter.Listener {
            override fun onItemSelected(position: Int) {
                onClipSelected?.invoke(position)
            }

            override fun onPlayClicked(position: Int) {
                onClipPlayClicked?.invoke(position)
            }

            override fun onMoreClicked(anchorView: View, position: Int) {
                onItemViewClicked?.invoke(anchorView, position)
            }

            override fun onSeekTo(position: Int, newPositionMs: Long) {
                onClipSeekTo?.invoke(position, newPositionMs)
            }

            override fun onSeekStarted(position: Int) {
                onClipSeekStarted?.invoke(position)
            }
        })

        binding.recyclerView.layoutManager = LinearLayoutManager(requireContext())
        // With no item animator, notifyItemChanged redraws a row in place with no change
        // animation.
        binding.recyclerView.itemAnimator = null
        binding.recyclerView.adapter = videoAdapter
    }

    /**
     * Remove item at position
     */
    fun removeItem(position: Int) {
        // An out-of-range position is ignored, and no listener is called.
        if (position in 0 until videoItems.size) {
            videoItems.removeAt(position)
            videoAdapter.apply {
                notifyItemRemoved(position)
                // Rows from the removed position onward are rebound so they pick up their new
                // positions; for example, removing index 1 of 5 rebinds from index 1.
                notifyItemRangeChanged(position, videoItems.size)
            }
            // Listeners get the live list, which later edits will change.
            onItemsChanged?.invoke(videoItems)
        }
    }

    /**
     * Update trim range for item at position
     */
    fun updateTrimRange(startMs: Long, endMs: Long, position: Int) {
        // An invalid position returns at once, with no notify and no listener call.
        if (position !in 0 until videoItems.size) return
        videoItems[position].trimStartMs = startMs
        videoItems[position].trimEndMs = endMs
        if (::videoAdapter.isInitialized) {
            videoAdapter.notifyItemChanged(position)
        }
        onItemsChanged?.invoke(videoItems)
    }

    /**
     * Replace all items
     */
    fun replaceItems(items: List<CyriDorItem>) {
        // The list is refilled in place so the adapter keeps the same reference. Unlike removal
        // and trim, this does not call onItemsChanged.
        videoItems.clear()
        videoItems.addAll(items)
        if (::videoAdapter.isInitialized) {
            videoAdapter.notifyDataSetChanged()
        }
    }

    /**
     * Enable or disable playback mode
     */
    fun setPlaybackEnabled(enabled: Boolean) {
        if (::videoAdapter.isInitialized) {
            videoAdapter.setPlaying(enabled)
        }
    }

}
