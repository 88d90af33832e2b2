/*
 * Provides one call, release, that empties the shared AdCache instance.
 */
package ad.cache

/**
 * 释放广告缓存持有的资源
 */
object AdResources {
    fun release() {
        AdCache.instance.clear()
    }
}
