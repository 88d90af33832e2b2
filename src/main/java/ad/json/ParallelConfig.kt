/*
 * Data class of two int settings and a nullable list that may itself hold null AdRecord entries.
 */
package ad.json

import app.ad.track.Strings
import app.ads.StringBuilderUtil

data class ParallelConfig(
    val parallelSize: Int,
    val parallelTime: Int,
    val waterfall: List<AdRecord?>?,
) {
    override fun toString(): String {
        return StringBuilder().apply {
            append(Strings.decode("", ""))
            StringBuilderUtil.appendValue(this, parallelSize, "", "")
            StringBuilderUtil.appendValue(this, parallelTime, "", "")
            // The list prints through its own toString, or as null when absent.
            append(waterfall)
            append(')')
        }.toString()
    }
}
