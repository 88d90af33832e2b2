/*
 * Receives the flyweight for a finished load, which may be null.
 */
package ad.cache

interface AdLoadListener {
    fun onAdLoaded(adFlyweight: AdFlyweight?)
}
