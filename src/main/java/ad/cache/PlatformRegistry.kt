/*
 * Keeps two concurrent maps from platform id, one to an AdLoader and one to a
 * ComponentInitializer. A register call overwrites any earlier entry for the same id, and a lookup
 * of an id never registered returns null.
 */
package ad.cache

import app.init.ComponentInitializer
import java.util.concurrent.ConcurrentHashMap

/**
 * 广告平台注册表：平台id -> 广告加载器 / 内容组件
 */
object PlatformRegistry {
    private val ads = ConcurrentHashMap<Int, AdLoader>()
    private val contents = ConcurrentHashMap<Int, ComponentInitializer>()

    fun registerAd(platformId: Int, adWorkshop: AdLoader) {
        ads[platformId] = adWorkshop
    }

    fun getAd(platformId: Int): AdLoader? = ads[platformId]

    /**
     * A null platform id returns null without touching the map.
     */
    fun findLoader(platformId: Int?): AdLoader? = platformId?.let { ads[it] }

    fun registerContent(platformId: Int, contentWorkshop: ComponentInitializer) {
        contents[platformId] = contentWorkshop
    }

    // 策略中列出的平台(其广告加载器)
    fun getContent(platformId: Int): AdLoader? = ads[platformId]

    fun getContentInitializer(platformId: Int): ComponentInitializer? = contents[platformId]
}
