/*
 * Holds a map from platform id to PlatformConfig that is built on first access. Ids 1, 2, 3, 5, 9
 * and 1001 to 1003 take their value from ClusterManager, while 1000 gets an empty string.
 */
package app.ads.platform

import app.ad.track.StringHelper
import app.cluster.ClusterManager
import app.config.PlatformConfig

object PlatformRegistry {

    /**
     * Returns the object itself, so instance and PlatformRegistry refer to the same singleton.
     */
    val instance: PlatformRegistry get() = this

    @JvmField
    val DecodedText1 = StringHelper.decode("", "")

    @JvmField
    val DecodedText2 = StringHelper.decode("", "")

    @JvmField
    val DecodedText3 = StringHelper.decode("", "")

    @JvmField
    val DecodedText4 = StringHelper.decode("", "")

    @JvmField
    val DecodedText5 = StringHelper.decode("", "")

    @JvmField
    val DecodedText6 = StringHelper.decode("", "")

    @JvmField
    val DecodedText7 = StringHelper.decode("", "")

    // Platform id -> config; platform 1000 has no cluster entry
    @JvmField
    val platformsLazy = lazy {
        mapOf(
            1 to PlatformConfig(1, ClusterManager.instance.getPlatform(1)),
            2 to PlatformConfig(2, ClusterManager.instance.getPlatform(2)),
            3 to PlatformConfig(3, ClusterManager.instance.getPlatform(3)),
            5 to PlatformConfig(5, ClusterManager.instance.getPlatform(5)),
            9 to PlatformConfig(9, ClusterManager.instance.getPlatform(9)),
            1002 to PlatformConfig(1002, ClusterManager.instance.getPlatform(1002)),
            1001 to PlatformConfig(1001, ClusterManager.instance.getPlatform(1001)),
            1003 to PlatformConfig(1003, ClusterManager.instance.getPlatform(1003)),
            1000 to PlatformConfig(1000, "")
        )
    }

    /**
     * Reads through platformsLazy, so ClusterManager is queried only on first read and the map is
     * reused afterwards.
     */
    val platforms: Map<Int, PlatformConfig> by platformsLazy

    fun getPlatform(platformId: Int?): PlatformConfig? {
        // A null id, or one missing from the map such as 4, returns null.
        return platforms[platformId]
    }
}
