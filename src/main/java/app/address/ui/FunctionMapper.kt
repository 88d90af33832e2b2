/*
 * Turns a list of tab names into TabInfo records, one per name and in input order. mapItems runs
 * each name through separate lookups for the label string, the normal and selected drawables, the
 * page fragment and the tab type, then packs the results together. Each lookup compares the name
 * against strings from StringHelper.decode, and a name matching no branch gets a SettingsFragment
 * and resource id 0.
 */
package app.address.ui

import androidx.viewbinding.ViewBinding
import app.ad.track.StringHelper
import app.base.BaseBindingFragment
import neo.android.ctscroge.tjb.R
import functions.TabAdorn as TabType

object FunctionMapper
{
    fun mapItems(list: List<String>): List<TabInfo>
    {
        // Presized to the input length because exactly one TabInfo is added per name; an empty
        // list gives an empty result.
        val result = ArrayList<TabInfo>(list.size)

        for (name in list)
        {
            val text = getLabelRes(name)
            val icon = getIconRes(name)
            val selected = getActiveIconRes(name)
            // A fresh fragment is built on every call, so mapping the same names twice yields
            // distinct fragment instances.
            val fragment = createViewBinder(name)
            val type = typeOf(name)

            result.add(TabInfo(name, text, icon, selected, fragment, type))
        }

        return result
    }

    // Branches are tried top to bottom and the first equal decoded string wins, with decode
    // running once for each branch tried.
    fun createViewBinder(name: String): BaseBindingFragment<out ViewBinding>
    {
        return when (name)
        {
            StringHelper.decode("", "") ->
            {
                CityPickerFragment()
            }

            StringHelper.decode("", "") ->
            {
                SettingsFragment()
            }

            StringHelper.decode("", "") ->
            {
                PlanListFragment()
            }

            StringHelper.decode("", "") ->
            {
                TravelDatesFragment()
            }

            else ->
                SettingsFragment()
        }
    }

    // The fallback 0 is Android's null resource id, marking a name that has no icon.
    fun getIconRes(name: String): Int
    {
        return when (name)
        {
            StringHelper.decode("", "") ->
            {
                R.drawable.BBsss7s872s
            }

            StringHelper.decode("", "") ->
            {
                R.drawable.BB7kkkk901k
            }

            StringHelper.decode("", "") ->
            {
                R.drawable.BBkkk8kk7
            }

            StringHelper.decode("", "") ->
            {
                R.drawable.BBb766bb7bb
            }

            else ->
                0
        }
    }

    fun getActiveIconRes(name: String): Int
    {
        return when (name)
        {
            StringHelper.decode("", "") ->
            {
                R.drawable.BbBbb860bb7
            }

            StringHelper.decode("", "") ->
            {
                R.drawable.BB7ooo131oo
            }

            StringHelper.decode("", "") ->
            {
                R.drawable.BBqq813qq7q
            }

            StringHelper.decode("", "") ->
            {
                R.drawable.BBeee7489ee
            }

            else ->
                0
        }
    }

    fun getLabelRes(name: String): Int
    {
        return when (name)
        {
            StringHelper.decode("", "") ->
            {
                R.string.Azz9zz571Az
            }

            StringHelper.decode("", "") ->
            {
                R.string.Ap259pppA9p
            }

            StringHelper.decode("", "") ->
            {
                R.string.AyyyyA9829y
            }

            StringHelper.decode("", "") ->
            {
                R.string.Axx9Axx319x
            }

            else ->
                0
        }
    }


    // Ignores the name, so every tab is typed NORMAL.
    fun typeOf(name: String) = TabType.NORMAL
}
