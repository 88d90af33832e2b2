package app.ads3

import ad.cache.AdFlyweight
import ad.cache.AdLoadError
import ad.cache.AdLoadListener
import ad.cache.FlyweightAd
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.logger.Logger.AdLogger as AppLogger
import app.api.ApiError

class ParallelAdCounter(private val parallelAdFlyweightCallback: AdLoadListener, private val listSize: Int) : AdLoadListener {
    private var finished = false
    private var failedCount = 0

    /**
     * Counts the callbacks of a parallel load.
     * It reports the first successfully loaded ad, and once every ad in the list has failed,
     * it calls `onAdLoaded` with a single load error.
     */

    override fun onAdLoaded(adFlyweight: AdFlyweight?) {
        if (adFlyweight is FlyweightAd) {
            if (!finished){
                AppLogger.tag(StringHelper.decode("", "")).d("${StringHelper.decode("", "")}$failedCount.")
                parallelAdFlyweightCallback.onAdLoaded(adFlyweight)
                finished = true
            } else {
                AppLogger.tag(StringHelper.decode("", "")).d(StringHelper.decode("", ""))
            }
        } else {
            failedCount++
            AppLogger.tag(StringHelper.decode("", "")).d("${StringHelper.decode("", "")}$failedCount,")
            if (failedCount == listSize) {
                AppLogger.tag(StringHelper.decode("", "")).d(StringHelper.decode("", ""))
                parallelAdFlyweightCallback.onAdLoaded(AdLoadError(ApiError()))
            }
        }
    }
}
