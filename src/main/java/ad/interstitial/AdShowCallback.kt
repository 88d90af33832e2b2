/*
 * Resumes a suspended coroutine from the slot load callback: with the loaded ad, or with null
 * instead of an exception on failure.
 */
package ad.interstitial

import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback as SlotLoadCallback
import kotlin.coroutines.Continuation

class AdShowCallback(val continuation: Continuation<AdFlyweight?>) : SlotLoadCallback {
    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        continuation.resumeWith(Result.success(adFlyweight))
    }

    override fun onAdFailed() {
        continuation.resumeWith(Result.success(null))
    }
}
