/*
 * Holds a platform's numeric id and an optional app id, with a toString that builds its text in
 * one builder and closes it with ')'.
 */
package app.config

import app.ads.StringBuilderUtil
import app.ad.track.Strings
import app.util.ToStringBuilders

data class PlatformConfig(
        val platformId: Int,
        val platformAppId: String?
)
{
    override fun toString(): String {
        val builder = StringBuilder()
        builder.append(Strings.decrypt("", ""))
        StringBuilderUtil.appendInt(builder, platformId, "", "")
        return ToStringBuilders.appendAndClose(builder, platformAppId, ')')
    }
}
