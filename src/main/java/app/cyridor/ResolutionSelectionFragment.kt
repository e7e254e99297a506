package app.cyridor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import app.base.ResHelper
import app.ui.binding.ResolutionSelectionBinding
import app.util.UiUtils
import com.github.garsario.R
import com.github.garsario.features.video.merge2.MergeStyle
import com.google.android.material.card.MaterialCardView
import kotlin.math.min

/**
 * Resolution selection fragment with dynamic size display
 */
class ResolutionSelectionFragment : Fragment() {

    companion object {
        fun newInstance(): ResolutionSelectionFragment = ResolutionSelectionFragment()
    }

    private var _binding: ResolutionSelectionBinding? = null
    private val binding get() = _binding!!

    private var onResolutionSelected: ((ResolutionItem) -> Unit)? = null
    private var ratioItem: RatioItem? = null
    private var originalWidth: Int = 0
    private var originalHeight: Int = 0
    /**
     * Compared against "original", "1080p", "720p" and "480p". Any other value highlights no card
     * and resolves to the 1080p item.
     */
    private var resolution: String = "1080p"
    private var isSequentialStyle: Boolean = true



    /**
     * Null until both dimensions are positive.
     */
    private val originalResolution: ResolutionItem?
        get() {
            if (originalWidth > 0 && originalHeight > 0) {
                return ResolutionItem(
                    "original",
                    originalWidth,
                    originalHeight
                )
            }
            return null
        }


    /**
     * Recomputed on every read, so the items always reflect the current ratio and original size.
     */
    private val standardResolutions: List<ResolutionItem>
        get() = listOf(
            Triple("1080p", 1920, 1080),
            Triple("720p", 1280, 720),
            Triple("480p", 854, 480)
        ).map { (id, srcW, srcH) ->
            val (finalWidth, finalHeight) = calcResolutionByRatio(srcW, srcH)
            ResolutionItem(id, finalWidth, finalHeight)
        }

    val selectedResolution: ResolutionItem
        get() {
            // With no positive size, "original" still resolves, to an item carrying the stored
            // non-positive dimensions.
            return when (resolution) {
                "original" -> originalResolution ?: ResolutionItem(
                    "original",
                    originalWidth,
                    originalHeight
                )

                "1080p" -> standardResolutions.getOrNull(0) ?: ResolutionItem(
                    "1080p",
                    1920,
                    1080
                )

                "720p" -> standardResolutions.getOrNull(1) ?: ResolutionItem("720p", 1280, 720)
                "480p" -> standardResolutions.getOrNull(2) ?: ResolutionItem("480p", 854, 480)
                else -> standardResolutions.getOrNull(0) ?: ResolutionItem("1080p", 1920, 1080)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = ResolutionSelectionBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onDestroyView() {
        super.onDestroyView()
        _binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        bindClickListeners()
        // Labels and highlight are drawn from whatever state the setters stored before the view
        // was created.
        updateLabels()
        updateSelection()
    }

    /**
     * Apply visual style to card view
     */
    private fun applyCardStyle(
        card: MaterialCardView,
        isSelected: Boolean,
        selectedColor: Int,
        unselectedColor: Int
    ) {
        if (isSelected) {
            // Selected state: 2dp stroke + COLOR_ACCENT
            card.strokeColor = selectedColor
            card.strokeWidth = UiUtils.dp2px(requireContext(), 2f)
        } else {
            // Unselected state: 1dp stroke + outline color
            card.strokeColor = unselectedColor
            card.strokeWidth = UiUtils.dp2px(requireContext(), 1f)
        }
    }

    /**
     * Set click listeners for all resolution cards
     */
    private fun bindClickListeners() {
        binding.cardOriginal.setOnClickListener {
            onOriginalClicked(it)
        }

        binding.card1080p.setOnClickListener {
            onOneEightyClicked(it)
        }

        binding.card720p.setOnClickListener {
            on720pClicked(it)
        }

        binding.card480p.setOnClickListener {
            on480pClicked(it)
        }
    }

    /**
     * Update resolution labels based on ratio and original size
     * Non-sequential style: Hide original card, Sequential style: Show original card
     */
    private fun updateLabels() {
        // Hide original card for non-sequential styles, show for Sequential style
        binding.cardOriginal.visibility = if (isSequentialStyle) View.VISIBLE else View.GONE

        // Update original resolution label (if visible)
        if (isSequentialStyle && originalWidth > 0 && originalHeight > 0) {
            // Without a positive size, the original title keeps its layout text.
            binding.tvOriginalTitle.text = "${getString(R.string.resolution_original)} (${originalWidth} \u00d7 ${originalHeight})"
            binding.tvOriginalDetail.text = getString(R.string.resolution_original_desc)
        }

        // Update standard resolution labels with ratio crop
        standardResolutions.getOrNull(0)?.let { item ->
            binding.tv1080pTitle.text = "1080P (${item.width} \u00d7 ${item.height})"
        }
        standardResolutions.getOrNull(1)?.let { item ->
            binding.tv720pTitle.text = "720P (${item.width} \u00d7 ${item.height})"
        }
        standardResolutions.getOrNull(2)?.let { item ->
            binding.tv480pTitle.text = "480P (${item.width} \u00d7 ${item.height})"
        }
    }

    /**
     * Update selection visual state for all cards
     */
    private fun updateSelection() {
        val selectedColor = requireContext().getColor(R.color.colorAccent)
        // The outline color is read from the original card and used for all four cards.
        val unselectedColor = ResHelper.getOutlineColor(binding.cardOriginal)



        applyCardStyle(binding.cardOriginal, resolution == "original", selectedColor, unselectedColor)
        applyCardStyle(binding.card1080p, resolution == "1080p", selectedColor, unselectedColor)
        applyCardStyle(binding.card720p, resolution == "720p", selectedColor, unselectedColor)
        applyCardStyle(binding.card480p, resolution == "480p", selectedColor, unselectedColor)
    }

    /**
     * Check if UI is initialized, refresh if needed
     */
    fun refreshIfBound() {
        if (_binding != null) {
            updateLabels()
        }
    }

    /**
     * Fit a resolution preset to the selected ratio
     * @param width Preset width
     * @param height Preset height
     * @return Pair of (finalWidth, finalHeight) after ratio crop
     */
    fun calcResolutionByRatio(width: Int, height: Int): Pair<Int, Int> {
        // Until the original size is known, presets are returned unchanged, even when a fixed
        // ratio is set.
        if (originalWidth <= 0 || originalHeight <= 0) {
            return Pair(width, height)
        }

        val ratio = ratioItem

        // Fixed ratio: crop to target aspect ratio
        if (ratio != null && !ratio.isOriginal) {
            // With a 4:3 ratio and a 1920×1080 preset, the result is 4*1080/3 × 1080 = 1440×1080.
            // With a 9:16 ratio and a 1280×720 preset, the result is 720×1280. Integer division
            // truncates.
            if (ratio.widthRatio >= ratio.heightRatio) {
                // Landscape ratio: adjust width based on height
                return Pair(ratio.widthRatio * height / ratio.heightRatio, height)
            }
            // Portrait ratio: preset height becomes the width, height follows the ratio
            return Pair(height, ratio.heightRatio * height / ratio.widthRatio)
        }

        // Original ratio (or no ratio): maintain aspect ratio with scaling
        val maxRatio = width.toDouble() / originalWidth
        val maxRatio2 = height.toDouble() / originalHeight
        // The smaller scale keeps the whole frame inside the preset box. It can exceed 1, so small
        // sources are scaled up. For example, a 1080×1920 source with a 1920×1080 preset gives
        // min(1.78, 0.5625), which yields 607×1080.
        val ratioFinal = min(maxRatio, maxRatio2)
        // toInt truncates toward zero.
        val finalWidth = (originalWidth * ratioFinal).toInt()
        val finalHeight = (originalHeight * ratioFinal).toInt()
        return Pair(finalWidth, finalHeight)
    }

    /**
     * Set ratio item
     */
    fun setRatioItem(ratioItem: RatioItem) {
        this.ratioItem = ratioItem
        refreshIfBound()
    }

    /**
     * Set merge style to control UI visibility
     * @param mergeStyle Merge style
     */
    fun setMergeStyle(mergeStyle: MergeStyle) {
        isSequentialStyle = mergeStyle == MergeStyle.SEQUENTIAL
        // If "Original" is selected but not valid for current style, switch to 1080P. An unbound
        // fragment draws the switch in onViewCreated.
        if (!isSequentialStyle && resolution == "original") {
            resolution = "1080p"
        }
        if (_binding != null) {
            updateLabels()
            updateSelection()
        }
    }

    /**
     * Set resolution (video resolution id: 1080p, 720p, 480p, original)
     */
    fun setResolution(resolution: String) {
        // Stored as given, without checking it against the known ids.
        this.resolution = resolution
        if (_binding != null) {
            updateSelection()
        }
    }

    /**
     * Set original video size
     */
    fun setOriginalSize(width: Int, height: Int) {
        this.originalWidth = width
        this.originalHeight = height
        refreshIfBound()
    }

    /**
     * Set selection listener
     */
    fun setOnResolutionSelected(listener: (ResolutionItem) -> Unit) {
        this.onResolutionSelected = listener
    }

    /**
     * Handle Original resolution card click
     */
    private fun onOriginalClicked(it: View?) {
        resolution = "original"
        updateSelection()
        // When the size is unknown, the card is highlighted but no item is sent.
        originalResolution?.let { item -> onResolutionSelected?.invoke(item) }
    }


    /**
     * Handle 1080P resolution card click
     */
    private fun onOneEightyClicked(it: View?) {
        resolution = "1080p"
        updateSelection()
        standardResolutions.getOrNull(0)?.let { item -> onResolutionSelected?.invoke(item) }
    }

    /**
     * Handle 720P resolution card click
     */
    private fun on720pClicked(it: View?) {
        resolution = "720p"
        updateSelection()
        standardResolutions.getOrNull(1)?.let { item -> onResolutionSelected?.invoke(item) }
    }

    /**
     * Handle 480P resolution card click
     */
    private fun on480pClicked(it: View?) {
        resolution = "480p"
        updateSelection()
        standardResolutions.getOrNull(2)?.let { item -> onResolutionSelected?.invoke(item) }
    }
}
