/*
 * Shows the saved media in one output folder, chosen by the type string passed to newInstance, as
 * a list with an empty state and a save-path caption. onViewCreated picks the caption and the
 * empty icon by whether the type is video or audio. It then wires an OutputMediaAdapter, whose row
 * taps open a preview and whose menu taps open a popup, and loads the list. refreshList reloads
 * from MediaRepository and may also be called by the pager, so it returns early when no view
 * exists. Deleting from the popup removes the file and its row without a reload.
 */
package com.dalravik.audioconverter.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.PopupMenu
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.core.FileUtils
import app.mime.MimeExtensions
import app.outputmedia.MediaRepository
import app.util.IntentUtils
import app.util.ToastUtils
import com.lorretec.picker.MediaItem
import com.dalravik.audioconverter.R
import com.github.garsario.features.FileDetailDialogFragment
import com.github.lorlezo.AudioPreviewDialogActivity
import com.github.garsario.features.video.preview.VideoPlayerActivity
import com.google.android.material.imageview.ShapeableImageView
import share.ShareUtils
import tracking.EventTracker

class SavedMediaFragment : Fragment() {

    companion object {
        const val KEY_TYPE = "key_type"

        /**
         * The folder name travels in the arguments bundle, so it survives the system recreating
         * the fragment.
         */
        fun newInstance(name: String): SavedMediaFragment {
            return SavedMediaFragment().apply {
                arguments = Bundle().apply {
                    putString(KEY_TYPE, name)
                }
            }
        }
    }

    private lateinit var tvSavePath: TextView
    private lateinit var emptyView: View
    private lateinit var emptyIcon: com.google.android.material.imageview.ShapeableImageView
    private lateinit var recyclerView: RecyclerView
    private lateinit var adapter: OutputMediaAdapter
    private var type = ""
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The !! throws if the fragment was built without newInstance, because KEY_TYPE is then
        // absent.
        type = arguments?.getString(KEY_TYPE)!!
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return inflater.inflate(R.layout.fragment_saved_media_page, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tvSavePath = view.findViewById(R.id.tv_save_path)
        emptyView = view.findViewById(R.id.empty_view)
        emptyIcon = view.findViewById(R.id.iv_empty_icon)
        recyclerView = view.findViewById(R.id.recycler_view)
        when {
            EventTracker.isVideoType(type) -> {
                emptyIcon.setImageResource(R.drawable.rounded_movie_24)
                // The caption path is built from the storage label, the video folder and the type,
                // joined by slashes, and then fed into the save-path format string.
                val savePath = "${getString(R.string.cl_phone_storage)}/${EventTracker.videoFolder()}/$type/"
                tvSavePath.text = getString(R.string.format_title_save_path, savePath)
            }
            EventTracker.isAudioType(type) -> {
                emptyIcon.setImageResource(R.drawable.rounded_music_note_24)
                val savePath = "${getString(R.string.cl_phone_storage)}/${EventTracker.audioFolder()}/$type/"
                tvSavePath.text = getString(R.string.format_title_save_path, savePath)
            }
            else -> {
                emptyIcon.setImageResource(R.drawable.rounded_question_mark_24)
                // A type that is neither video nor audio hides the caption instead of showing a
                // path.
                tvSavePath.visibility = View.GONE
            }
        }
        EventTracker.videoFolder()
        recyclerView.layoutManager = LinearLayoutManager(requireContext())
        adapter = OutputMediaAdapter(
            onItemClicked = { mediaItem -> openMediaPreview(mediaItem) },
            onMenuClicked = { anchorView, mediaItem -> showPopupMenu(anchorView, mediaItem) }
        )
        recyclerView.adapter = adapter
        // refreshList runs last because it needs the adapter and the views already assigned.
        refreshList()
    }

    fun refreshList() {
        // This returns early before onViewCreated or after the view is gone, when the lateinit
        // views and adapter may be unset or stale.
        if (!isAdded || view == null) return
        val items = MediaRepository.getFolderItems(type)
        // On an empty result the adapter keeps its previous rows, and only the list is hidden.
        if (items.isEmpty()) {
            emptyView.visibility = View.VISIBLE
            recyclerView.visibility = View.GONE
            return
        }
        emptyView.visibility = View.GONE
        recyclerView.visibility = View.VISIBLE
        adapter.updateItems(items)
    }

    /**
     * Video and audio open in in-app players, and any other type goes to a system chooser.
     */
    private fun openMediaPreview(item: MediaItem) {
        when {
            MimeExtensions.isVideo(item.mimeType) -> VideoPlayerActivity.Launcher.start(requireActivity(), item.uri)
            MimeExtensions.isAudio(item.mimeType) -> AudioPreviewDialogActivity.launch(requireActivity(), item.uri)
            else -> IntentUtils.openFileWithChooser(requireActivity(), item.uri, item.mimeType, "")
        }
    }

    fun showPopupMenu(view: View, item: MediaItem) {
        val context = requireContext()
        PopupMenu(context, view).apply {
            menuInflater.inflate(R.menu.menu_output_media_item, menu)
            // Returning true marks the click as handled, and an unknown id returns false.
            setOnMenuItemClickListener { menuItem ->
                when (menuItem.itemId) {
                    R.id.action_share -> {
                        ShareUtils.share(requireActivity(), item.uri, item.mimeType)
                        true
                    }

                    R.id.action_open -> {
                        IntentUtils.openFileWithChooser(requireActivity(), item.uri, item.mimeType, "")
                        true
                    }

                    R.id.action_delete -> {
                        // Only the adapter row is removed, and the list is not reloaded from
                        // MediaRepository.
                        val deleted = FileUtils.deleteUri(context.contentResolver, item.uri)
                        if (deleted) {
                            adapter.removeItem(item)
                            ToastUtils.showToastText(
                                requireActivity(),
                                getString(R.string.cl_delete_successfully)
                            )
                            // This runs after the removal, so the empty view shows once the last
                            // row is gone.
                            updateEmptyState()
                        } else {
                            ToastUtils.showToastText(
                                requireActivity(),
                                getString(R.string.cl_delete_failed)
                            )
                        }
                        true
                    }

                    R.id.action_detail -> {
                        FileDetailDialogFragment.newInstanceFromInfo(item).show(childFragmentManager, "media_detail")
                        true
                    }

                    else -> false
                }
            }
            show()
        }
    }

    private fun updateEmptyState() {
        // The check uses the adapter's count rather than a repository query, so it matches the
        // rows on screen.
        if (adapter.itemCount > 0) {
            recyclerView.visibility = View.VISIBLE
            emptyView.visibility = View.GONE
        } else {
            recyclerView.visibility = View.GONE
            emptyView.visibility = View.VISIBLE
        }
    }
}
