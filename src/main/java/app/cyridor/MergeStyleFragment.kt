/*
 * Lets the user pick one of three merge styles by tapping cards, giving the chosen card an accent
 * border and the others an outline border. The chosen style is kept in a field that outlives the
 * view, so setStyle may be called before the view exists and onViewCreated applies it. A tap sets
 * the style, redraws all three cards, then calls the listener. setStyle only redraws and never
 * calls the listener.
 */
package app.cyridor

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.github.garsario.R
import com.github.garsario.features.video.merge2.MergeStyle
import com.google.android.material.card.MaterialCardView
import app.base.ResHelper
import app.ui.binding.StyleSelectionBinding
import app.util.UiUtils

class MergeStyleFragment : Fragment() {
    
    companion object {
        fun create(): MergeStyleFragment {
            return MergeStyleFragment()
        }
    }
    
    private var binding: StyleSelectionBinding? = null
    /**
     * Set to null in onDestroyView, so reading this while there is no view throws.
     */
    private val bindingNonNull get() = binding!!
    
    // 当前选中的样式
    private var style: MergeStyle = MergeStyle.SEQUENTIAL
    
    // 样式变化监听器
    private var styleListener: ((MergeStyle) -> Unit)? = null
    
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding = StyleSelectionBinding.inflate(inflater, container, false)
        return bindingNonNull.root
    }
    
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        
        bindClickListeners()
        // Draws the current style, including one set through setStyle before the view existed.
        refreshCardStrokes()
    }
    
    override fun onDestroyView() {
        super.onDestroyView()
        binding = null
    }
    
    /**
     * 获取当前样式
     */
    fun getStyle(): MergeStyle = style
    
    /**
     * 设置样式变化监听器
     */
    fun setStyleListener(listener: (MergeStyle) -> Unit) {
        styleListener = listener
    }
    
    /**
     * 设置样式（外部调用）
     */
    fun setStyle(style: MergeStyle) {
        this.style = style
        // Without a view the value is only stored, and it is drawn later in onViewCreated.
        if (binding != null) {
            refreshCardStrokes()
        }
    }
    
    /**
     * 绑定点击监听器
     */
    private fun bindClickListeners() {
        bindingNonNull.cardSequential.setOnClickListener {
            style = MergeStyle.SEQUENTIAL
            refreshCardStrokes()
            styleListener?.invoke(style)
        }
        
        bindingNonNull.cardVertical.setOnClickListener {
            style = MergeStyle.VERTICAL
            refreshCardStrokes()
            styleListener?.invoke(style)
        }
        
        bindingNonNull.cardHorizontal.setOnClickListener {
            style = MergeStyle.HORIZONTAL
            refreshCardStrokes()
            styleListener?.invoke(style)
        }
    }
    
    /**
     * 刷新卡片边框
     */
    private fun refreshCardStrokes() {
        // Needs the fragment attached and its view bound, since it reads a color resource and the
        // cards.
        val accent = requireContext().getColor(R.color.colorAccent)
        val outline = ResHelper.getOutlineColor(bindingNonNull.cardVertical)
        
        applyCardStyle(bindingNonNull.cardSequential, style == MergeStyle.SEQUENTIAL, accent, outline)
        applyCardStyle(bindingNonNull.cardVertical, style == MergeStyle.VERTICAL, accent, outline)
        applyCardStyle(bindingNonNull.cardHorizontal, style == MergeStyle.HORIZONTAL, accent, outline)
    }
    
    /**
     * 应用卡片样式
     */
    private fun applyCardStyle(
        view: MaterialCardView, 
        selected: Boolean, 
        accent: Int, 
        outline: Int
    ) {
        // The selected card gets the accent color at 2 dp and the others the outline color at 1
        // dp, so the choice differs in both color and width.
        if (selected) {
            view.strokeColor = accent
            view.strokeWidth = UiUtils.dp2px(requireContext(), 2f)
        } else {
            view.strokeColor = outline
            view.strokeWidth = UiUtils.dp2px(requireContext(), 1f)
        }
    }
}
