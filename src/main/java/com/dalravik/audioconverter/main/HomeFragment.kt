/*
 * Home screen fragment that offers media actions and forwards every tap to the hosting
 * MainActivity. Three fixed views in the inflated layout get their own click listeners. Four more
 * actions appear in a two-column grid built from a local list of MainAction entries. Every path
 * ends in openAction, so the fragment keeps no state beyond its view references.
 */
package com.dalravik.audioconverter.main

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.dalravik.audioconverter.MainActivity
import com.dalravik.audioconverter.R
import com.dalravik.audioconverter.action.MediaAction
import actions.MainAction

class HomeFragment : Fragment() {
    private lateinit var layoutVideoToVideoView: View
    private lateinit var recyclerView: RecyclerView

    /**
     * Builds the grid entries. Each entry carries the action id passed back on tap, a title and
     * icon resource, and a background color parsed from a hex string.
     */
    private fun getMediaActions(): List<MainAction> {
        val teal = "#26C6DA"
        val blue = "#3F51B5"
        val yellow = "#FBC02D"

        return listOf(
            MainAction(
                id = MediaAction.FORMAT_CONVERT_VIDEO,
                title = R.string.title_format_convert_video,
                icon = R.drawable.ic_convert_video,
                bgColor = Color.parseColor(teal)
            ),

            MainAction(
                id = MediaAction.FORMAT_CONVERT_AUDIO,
                title = R.string.title_format_convert_audio,
                icon = R.drawable.ic_convert_audio,
                bgColor = Color.parseColor(blue)
            ),

            MainAction(
                id = MediaAction.MEDIA_MERGE_VIDEO,
                title = R.string.title_merge_video,
                icon = R.drawable.ic_merge_video,
                bgColor = Color.parseColor(yellow)
            ),

            MainAction(
                id = MediaAction.MEDIA_MERGE_AUDIO,
                title = R.string.title_merge_audio,
                icon = R.drawable.ic_merge_audio,
                bgColor = Color.parseColor("#E57373")
            ),
        )
    }

    /**
     * If the host activity is not a MainActivity, the cast yields null and the tap does nothing.
     */
    private fun openAction(id: MediaAction) {
        (activity as? MainActivity)?.onMediaActionSelected(id)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        return LayoutInflater.from(requireContext()).inflate(R.layout.frag_main_home, null)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        layoutVideoToVideoView = view.findViewById(R.id.layout_video_to_audio)
        recyclerView = view.findViewById(R.id.recyclerView)

        // These three fixed views sit outside the grid, so their actions are wired here rather
        // than through the adapter.
        layoutVideoToVideoView.setOnClickListener {
            openAction(MediaAction.VIDEO_TO_AUDIO)
        }

        view.findViewById<View>(R.id.item_trim_video).setOnClickListener {
            openAction(MediaAction.VIDEO_TRIM)
        }
        view.findViewById<View>(R.id.item_trim_audio).setOnClickListener {
            openAction(MediaAction.AUDIO_TRIM)
        }

        // With two columns, the four actions lay out as two rows of two.
        recyclerView.layoutManager = GridLayoutManager(requireContext(), 2)
        recyclerView.adapter = MainActionAdapter(getMediaActions()) { action ->
            openAction(action)
        }
    }
}
