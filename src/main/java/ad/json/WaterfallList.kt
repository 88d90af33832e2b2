/*
 * Data class wrapping only a nullable list of nullable AdRecord entries.
 */
package ad.json

import app.ad.track.Strings

data class WaterfallList(
    val waterfall: List<AdRecord?>?,
) {
    override fun toString(): String {
        return "${Strings.decode("", "")}$waterfall)"
    }
}
