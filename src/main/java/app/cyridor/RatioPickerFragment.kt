/*
 * Shows a four-column grid of aspect ratios, the first being the media's own ratio, and reports
 * each tapped entry to a listener. The host may call setMediaSize before or after the view exists.
 * The original label is built from the stored size when ratios is first read, and a later size
 * change is pushed to the adapter's first item. selectedIndex starts at 0, the original entry, and
 * the adapter callback keeps it current for getSelectedRatio.
 */
package app.cyridor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.github.garsario.R

/**
 * 比例选择 Fragment
 */
class RatioPickerFragment : Fragment() {

    companion object {
        fun create(): RatioPickerFragment {
            return RatioPickerFragment()
        }
    }

    private lateinit var recyclerView: RecyclerView
    private var selectedIndex = 0
    private var selectionListener: ((RatioItem) -> Unit)? = null
    private var mediaWidth = 0
    private var mediaHeight = 0

    /**
     * Built once on first access, which needs the fragment attached because labels read string
     * resources; the first label reflects the media size known at that moment.
     */
    private val ratios: List<RatioItem> by lazy {
        listOf(
            RatioItem(getOriginalRatioLabel(), "original", 0, 0, true),
            RatioItem("16:9", "16:9", 16, 9),
            RatioItem("9:16", "9:16", 9, 16),
            RatioItem("1:1", "1:1", 1, 1),
            RatioItem("5:4", "5:4", 5, 4),
            RatioItem("4:5", "4:5", 4, 5),
            RatioItem("4:3", "4:3", 4, 3),
            RatioItem("3:4", "3:4", 3, 4),
            RatioItem("3:2", "3:2", 3, 2),
            RatioItem("2:3", "2:3", 2, 3),
            RatioItem("2:1", "2:1", 2, 1),
            RatioItem("1:2", "1:2", 1, 2)
        )
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        recyclerView = RecyclerView(requireContext()).apply {
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT
            )
            clipToPadding = false
            // These padding values are raw pixels, and with clipToPadding off, rows can scroll
            // through the padding.
            setPadding(16, 16, 16, 16)
        }
        return recyclerView
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        recyclerView.layoutManager = GridLayoutManager(requireContext(), 4)
        // The adapter gets the selection and media size once here; each tap updates selectedIndex
        // before the listener sees the item.
        recyclerView.adapter = RatioAdapter(ratios, selectedIndex, mediaWidth, mediaHeight) { index ->
            selectedIndex = index
            selectionListener?.invoke(ratios[index])
        }
    }

    /**
     * 设置视频尺寸，用于计算原始比例
     */
    fun setMediaSize(width: Int, height: Int) {
        mediaWidth = width
        mediaHeight = height
        // 如果视图已经创建，更新原始比例显示
        if (::recyclerView.isInitialized && recyclerView.adapter != null) {
            (recyclerView.adapter as? RatioAdapter)?.refreshFirstItem(getOriginalRatioLabel())
        }
    }

    private fun getOriginalRatioLabel(): String {
        // Both sides must be positive, or only the plain label is used. For example, 1920x1080 has
        // a gcd of 120, which puts 16:9 on a second line.
        return if (mediaWidth > 0 && mediaHeight > 0) {
            val gcd = gcd(mediaWidth, mediaHeight)
            val simplifiedWidth = mediaWidth / gcd
            val simplifiedHeight = mediaHeight / gcd
            "${getString(R.string.ratio_original)}\n${simplifiedWidth}:${simplifiedHeight}"
        } else {
            getString(R.string.ratio_original)
        }
    }

    private fun gcd(a: Int, b: Int): Int {
        // Euclid's method, e.g. (1920,1080) → (1080,840) → (840,240) → (240,120) → (120,0) gives
        // 120.
        return if (b == 0) a else gcd(b, a % b)
    }

    /**
     * 设置选择监听器
     */
    fun setSelectionListener(listener: (RatioItem) -> Unit) {
        selectionListener = listener
    }

    /**
     * 获取当前选中的比例
     */
    fun getSelectedRatio(): RatioItem {
        // Before any tap this returns the original entry at index 0.
        return ratios[selectedIndex]
    }
}
