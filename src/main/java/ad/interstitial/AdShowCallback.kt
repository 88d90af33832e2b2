package ad.interstitial

import ad.cache.AdFlyweight
import app.ads3.AdLoader
import kotlin.coroutines.Continuation

class AdShowCallback(val continuation: Continuation<AdFlyweight?>) : AdLoader.AdLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        continuation.resumeWith(Result.success(adFlyweight))
    }

    override fun onAdFailed() {
        continuation.resumeWith(Result.success(null))
    }
}
