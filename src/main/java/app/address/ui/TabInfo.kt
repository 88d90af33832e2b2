package app.address.ui

import app.base.ClusterEngine

data class TabInfo (
    val functionName: String,
    val tabTextResId: Int,
    val tabNormalIconResId: Int,
    val tabSelectedIconResId: Int,
    val tabFragment: ClusterEngine<*>,
    var tabAdorn: Adorn,
)
