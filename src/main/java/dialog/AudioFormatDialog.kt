package dialog

import android.content.Context
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.audio.state.FormatUserState
import app.garsario.toaudio.BitrateOptionAdapter
import app.garsario.toaudio.ToAudioConfig
import app.garsario.toaudio.VbrQualityAdapter
import com.github.garsario.R
import com.github.garsario.audio.toaudio.V2AAudioFormat
import com.github.garsario.data.audio.BitrateType
import com.google.android.material.tabs.TabLayout

/**
 * Picks the bitrate of a format: a fixed bitrate (CBR) or a quality level (VBR), on the tabs the
 * format offers. A pick is handed on as the format's new state, holding only that choice.
 */
class AudioFormatDialog(
    context: Context,
    private val format: V2AAudioFormat,
    private val state: FormatUserState,
    private val onSelected: (FormatUserState) -> Unit,
) : BottomSheetBase(context, R.layout.dialog_mk_bitrate_select) {

    override fun bindContent(root: View) {
        setTitle(format.info.formatName)
        root.findViewById<View>(R.id.iv_confirm).visibility = View.GONE
        val list = root.findViewById<RecyclerView>(R.id.recyclerView)
        val tabs = root.findViewById<TabLayout>(R.id.tabLayout)
        list.layoutManager = LinearLayoutManager(context)
        val type = format.getBitrateType()
        if (type == BitrateType.NONE) {
            root.findViewById<android.widget.TextView>(R.id.tv_tip).setText(R.string.bitrate_not_supported_for_lossless_format)
            tabs.visibility = View.GONE
            return
        }
        val cbr = ToAudioConfig.getCbrBitrates(format)
        val vbr = ToAudioConfig.getVbrQualities(context.resources, format)
        val cbrAdapter = BitrateOptionAdapter(cbr, state.lastCbrSetting) { pick(FormatUserState(lastCbrSetting = it)) }
        val vbrAdapter = VbrQualityAdapter(vbr, state.lastVbrQuality) { pick(FormatUserState(lastVbrQuality = it)) }
        if (type != BitrateType.VBR_ONLY) tabs.addTab(tabs.newTab().setText("CBR").setTag(cbrAdapter))
        if (type != BitrateType.CBR_ONLY) tabs.addTab(tabs.newTab().setText("VBR").setTag(vbrAdapter))
        tabs.addOnTabSelectedListener(object : TabLayout.OnTabSelectedListener {
            override fun onTabSelected(tab: TabLayout.Tab) {
                list.adapter = tab.tag as RecyclerView.Adapter<*>
            }

            override fun onTabUnselected(tab: TabLayout.Tab) = Unit
            override fun onTabReselected(tab: TabLayout.Tab) = Unit
        })
        // Opens on the kind of bitrate the format uses now.
        val vbrTab = if (state.lastVbrQuality != null && type != BitrateType.CBR_ONLY) tabs.tabCount - 1 else 0
        tabs.getTabAt(vbrTab)?.select()
        list.adapter = tabs.getTabAt(vbrTab)?.tag as RecyclerView.Adapter<*>
    }

    private fun pick(newState: FormatUserState) {
        onSelected(newState)
        dialog.dismiss()
    }
}
