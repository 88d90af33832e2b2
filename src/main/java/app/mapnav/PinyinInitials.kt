@file:JvmName("PinyinInitials")

package app.mapnav

import app.ad.AdActivity
import app.ad.track.Strings

fun getInitial(chinese: String): String {
    return AdActivity.getPinyinArray(chinese[0])?.let { it[0][0].toString().uppercase() } ?: Strings.StringHelper.decode("", "")
}
