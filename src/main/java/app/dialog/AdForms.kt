package app.dialog

import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import androidx.lifecycle.LifecycleCoroutineScope
import kotlinx.coroutines.CoroutineScope

// The forms the reward dialogs call the slot manager in; each hands on to the slot manager.

internal fun AdSlotManager.hasCachedAd(slotId: Int, adWidth: Int, adHeight: Int) = hasAdForSize(slotId, adWidth, adHeight)

internal fun AdSlotManager.loadAdWithSize(slotId: Int, adWidth: Int, adHeight: Int, callback: AdLoadCallback?, scope: CoroutineScope) =
    loadAd(slotId, adWidth, adHeight, callback, scope)

internal fun AdSlotManager.loadAd(slotId: Int, listener: AdLoadCallback?, scope: CoroutineScope) = loadAd(slotId, 0, 0, listener, scope)

internal fun AdSlotManager.loadAd(originalAdSizeDp: Int, callback: AdLoadCallback?, lifecycleScope: LifecycleCoroutineScope) =
    loadAd(originalAdSizeDp, 0, 0, callback, lifecycleScope)
