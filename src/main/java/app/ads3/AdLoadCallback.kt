/*
 * Listener reporting an ad load's success with its flyweight, or failure.
 */
package app.ads3

import ad.cache.AdFlyweight

interface AdLoadCallback {

    fun onAdLoaded(adFlyweight: AdFlyweight)

    fun onAdFailed()

}
