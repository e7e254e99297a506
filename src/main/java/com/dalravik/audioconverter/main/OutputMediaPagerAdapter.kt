/*
 * Builds one SavedMediaFragment per output tab from the tab's folder, and can ask each page to
 * reload. createFragment records each fragment by position. refreshFragments first looks up each
 * page by the "f" plus position tag that FragmentStateAdapter gives it in the host's child
 * fragment manager. That lookup finds pages restored after recreation, which the map lacks.
 */
package com.dalravik.audioconverter.main

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import app.outputmedia.OutputTabItem

class OutputMediaPagerAdapter(
    fragment: Fragment,
    private val items: List<OutputTabItem>
) : FragmentStateAdapter(fragment) {

    private val fragmentsByPosition = mutableMapOf<Int, SavedMediaFragment>()

    private val hostFragmentManager = fragment.childFragmentManager

    override fun getItemCount(): Int = items.size

    override fun createFragment(position: Int): Fragment {
        val fragment = SavedMediaFragment.newInstance(items[position].folder)
        fragmentsByPosition[position] = fragment
        return fragment
    }

    fun refreshFragments() {
        (0 until itemCount).forEach { position ->
            val restored = hostFragmentManager.findFragmentByTag("f$position") as? SavedMediaFragment
            (restored ?: fragmentsByPosition[position])?.refreshList()
        }
    }
}
