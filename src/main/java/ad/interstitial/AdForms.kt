package ad.interstitial

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.app.Activity
import android.view.ViewGroup
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.dialog2.LoadingDialog
import kotlinx.coroutines.CoroutineScope

// The forms the novice screens call the ad slots and ads in; each hands on to what the slot manager and ad do.

/** Warms the slot up again once one of its ads is used. */
internal fun AdSlotManager.trackAdSlot(slotId: Int, adWidth: Int = 0) = preloadAd(slotId, adWidth)

internal fun AdSlotManager.trackImpression(slotId: Int) = preloadAd(slotId)

internal fun AdSlotManager.configureSlot(slotId: Int, widthPx: Int = 0) = preloadAd(slotId, widthPx)

internal fun AdSlotManager.loadBannerAd(slotId: Int, adWidth: Int, adHeight: Int, callback: AdLoadCallback?, scope: CoroutineScope) =
    loadAd(slotId, adWidth, adHeight, callback, scope)

internal fun AdFlyweight.display(activity: Activity, parentView: ViewGroup, listener: AdEventListener?) =
    showIn(activity, parentView, listener)

internal fun AdValidator.reportValidation(
    adName: String?, adEvent: String?, productCode: String?, adSource: String?, positionId: String?,
    adId: String?, createId: String?, logId: String?, gameVersion: String?
) = validateParams(adName, adEvent, productCode, adSource, positionId, adId, createId, logId, gameVersion)

/** The loading dialog shown while the novice reward ad loads. */
internal typealias RewardAdSupplier<T> = LoadingDialog

/** The second reward dialog's load callback under the name its parts use. */
internal typealias AddTaskRewardDialog = RewardDialogFragment

/** Display callback of the better-paying ad of the novice reward dialog: as the reward callback, overlap slot 1022. */
internal fun RewardAdCallback(fragment: RewardDialogFragment): AdEventListener =
    RewardLoadCallback.RewardAdEventCallback(fragment, fragment.requireActivity(), 1022)

/** Warms the slot up (the name the third reward dialog uses once an ad is out). */
internal fun AdSlotManager.showAd(slotId: Int, adWidth: Int = 0) = preloadAd(slotId, adWidth)

internal fun AdSlotManager.loadAd(devId: Int, screenWidth: Int, heightPx: Int, loadCallback: AdLoadCallback?, scope: CoroutineScope) =
    loadAd(devId, screenWidth, heightPx, loadCallback, scope)

internal fun AdFlyweight.show(activity: Activity, parentView: ViewGroup, adEventListener: AdEventListener?) =
    showIn(activity, parentView, adEventListener)

internal fun AdSlotManager.loadAd(slotId: Int, callback: AdLoadCallback?, coroutineScope: CoroutineScope) =
    loadAd(slotId, 0, 0, callback, coroutineScope)

internal fun AdValidator.report(
    adName: String?, adEvent: String?, productCode: String?, adSource: String?, positionId: String?,
    adId: String?, createId: String?, logId: String?, gameVersion: String?
) = validateParams(adName, adEvent, productCode, adSource, positionId, adId, createId, logId, gameVersion)

/** Overlay (banner) ads shown after the reward ad: warms the slot up at the given width. */
internal object OverlayManager {
    fun getInstance(): OverlayManager = this
    fun show(slotId: Int, adWidth: Int) = AdSlotManager.instance.preloadAd(slotId, adWidth)
}

/** The ad last shown by the novice reward dialog: the first task's cached report data. */
internal object RewardAdHolder {
    var lastShownAd: app.task.reward.ServerTaskParams?
        get() = FirstTaskManager.cachedConfig
        set(value) {
            FirstTaskManager.cachedConfig = value
        }
}
