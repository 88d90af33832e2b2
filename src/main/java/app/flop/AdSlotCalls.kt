package app.flop

import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import kotlinx.coroutines.CoroutineScope

// The forms the game screens call the ad slots by: a cached ad is loaded like any other, and once one
// was shown the slot is filled again for the next time
fun AdSlotManager.loadCachedAd(slotId: Int, callback: AdLoadCallback?, scope: CoroutineScope) =
    loadAd(slotId, callback, scope)

fun AdSlotManager.reportShow(slotId: Int) = preloadAd(slotId)
