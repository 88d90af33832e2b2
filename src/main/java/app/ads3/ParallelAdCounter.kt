package app.ads3

import ad.cache.AdFlyweight
import ad.cache.AdLoadError
import ad.cache.AdLoadListener
import ad.cache.FlyweightAd
import app.ad.track.Strings
import app.ads.AppLogger
import app.api.ApiError

class ParallelAdCounter(private val parallelAdFlyweightCallback: AdLoadListener, private val listSize: Int) : AdLoadListener {
    private var finished = false
    private var loadedCount = 0

    /**
     * Counts the callbacks of a parallel load.
     * It reports the first successfully loaded ad, and once every ad in the list has failed,
     * it calls `onAdLoaded` with a single load error.
     */

    override fun onAdLoaded(adFlyweight: AdFlyweight?) {
        if (adFlyweight is FlyweightAd) {
            if (!finished){
                AppLogger.Logger.tag(Strings.decode("", "")).d("${Strings.decode("", "")}$loadedCount.")
                parallelAdFlyweightCallback.onAdLoaded(adFlyweight)
                finished = true
            } else {
                AppLogger.Logger.tag(Strings.decode("", "")).d(Strings.decode("", ""))
            }
        } else {
            loadedCount++
            AppLogger.Logger.tag(Strings.decode("", "")).d("${Strings.decode("", "")}$loadedCount,")
            if (loadedCount == listSize) {
                AppLogger.Logger.tag(Strings.decode("", "")).d(Strings.decode("", ""))
                parallelAdFlyweightCallback.onAdLoaded(AdLoadError(ApiError()))
            }
        }
    }
}
