/*
 * Serves each TabInfo's stored fragment as a ViewPager2 page by indexing items with the page
 * position, so the page count always equals the current items size.
 */
package app.address.ui

import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import neo.android.ctscroge.tjb.main.MainActivity

class FunctionPagerAdapter(activity: MainActivity) :
        FragmentStateAdapter(activity)
{
    var items = listOf<TabInfo>()

    override fun createFragment(position: Int): Fragment
    {
        return items[position].tabFragment
    }

    override fun getItemCount(): Int =
            items.size
}
