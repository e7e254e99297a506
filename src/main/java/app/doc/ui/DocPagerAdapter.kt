/*
 * Serves one ViewPager2 page per DocTab. FragmentStateAdapter creates each page on demand as a
 * DocListFragment built from that tab's items.
 */
package app.doc.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.github.daldeno.features.doc.DocTab

class DocPagerAdapter(
    activity: FragmentActivity,
    private val tabs: List<DocTab>
) : FragmentStateAdapter(activity) {

    override fun getItemCount(): Int = tabs.size

    override fun createFragment(position: Int): Fragment {
        return DocListFragment.newInstance(tabs[position].items)
    }
}
