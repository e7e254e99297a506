/*
 * Adapts a lambda that receives the new and previous tab positions to the tab-selection listener
 * interface.
 */
package com.github.garsario.common.widget

/**
 * 函数式接口实现
 */
internal class FunctionTabSelectedListener(
    private val listener: (Int, Int) -> Unit
) : SegmentTabLayout.OnTabSelectedListener {
    override fun onTabSelected(position: Int, prevPosition: Int) {
        listener.invoke(position, prevPosition)
    }
}
