/*
 * Turns an ad's network firm id into values held by PlatformRegistry: a numeric platform id, or
 * that platform's app id used as a placement key.
 */
package ads.adapter

import app.ads.platform.PlatformRegistry
import com.anythink.core.api.ATAdInfo

/** Maps the ad's network firm id to a registered platform id; unknown networks yield [fallback]. */
fun ATAdInfo?.resolveAdSlotId(fallback: Int? = 0): Int =
    when (this?.networkFirmId) {
        // Each listed firm id needs its platform registered, or !! throws. A null ad or an
        // unlisted id returns fallback, and a null fallback gives 0.
        15     -> PlatformRegistry.getPlatform(1)!!.platformId
        2      -> PlatformRegistry.getPlatform(8)!!.platformId
        8      -> PlatformRegistry.getPlatform(2)!!.platformId
        6      -> PlatformRegistry.getPlatform(6)!!.platformId
        22     -> PlatformRegistry.getPlatform(3)!!.platformId
        28     -> PlatformRegistry.getPlatform(5)!!.platformId
        29     -> PlatformRegistry.getPlatform(7)!!.platformId
        101483, 101603 -> PlatformRegistry.getPlatform(1001)!!.platformId
        35     -> PlatformRegistry.getPlatform(1000)!!.platformId
        else   -> fallback ?: 0
    }

fun ATAdInfo?.getPlacementKey(): String =
    when (this?.networkFirmId) {
        // A null ad, an unlisted id, an unregistered platform or a null app id all give an empty
        // string.
        15  -> PlatformRegistry.getPlatform(1)?.platformAppId.orEmpty()
        8   -> PlatformRegistry.getPlatform(2)?.platformAppId.orEmpty()
        22  -> PlatformRegistry.getPlatform(3)?.platformAppId.orEmpty()
        else -> ""
    }
