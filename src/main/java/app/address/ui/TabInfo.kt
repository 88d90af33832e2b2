/*
 * Holds one tab's function name, text and icon resource ids, its fragment, and a replaceable tab
 * adornment.
 */
package app.address.ui

import app.base.BaseBindingFragment
import functions.TabAdorn as Adorn

data class TabInfo (
    val functionName: String,
    val tabTextResId: Int,
    val tabNormalIconResId: Int,
    val tabSelectedIconResId: Int,
    val tabFragment: BaseBindingFragment<*>,
    var tabAdorn: Adorn,
)
