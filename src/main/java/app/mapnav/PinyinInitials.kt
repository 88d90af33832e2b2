

/*
 * Gives the uppercased first letter of the first pinyin reading of a string's first character.
 */
package app.mapnav

import net.sourceforge.pinyin4j.PinyinHelper
import app.ad.track.Strings

object PinyinInitials {
fun getInitial(chinese: String): String {
    // An empty string throws here, and a character with no pinyin takes the decode fallback.
    return PinyinHelper.toHanyuPinyinStringArray(chinese[0])?.let { it[0][0].toString().uppercase() } ?: Strings.StringHelper.decode("", "")
}
}
