package app.ads4

import ad.cache.AdFlyweight
import android.app.Activity
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.base.BaseDialogFragment
import app.util.StatusBarHelper
import kotlinx.coroutines.CoroutineScope

// The names the home-page orchestration uses for its jobs, callbacks and shared helpers.

/** Native ad 1020 shown into the page (after a wallet is closed, or a dialog shown). */
typealias AdLoadListener = BaseBindingFragment.AdNativeLoadCallback
typealias AdLoadListenerInFragment = BaseBindingFragment.AdNativeLoadCallback

/** Native ad 1020 shown into the page once a reward dialog has closed. */
typealias AdLoadListenerAlt = BaseBindingFragment.RewardAdLoadCallback

/** Shows the reward dialog when the dialog it watches is dismissed. */
typealias ActivityReadyCallback = BaseBindingFragment.RewardDialogActivityCallback

/** Back on the page (window focus regained): the light status bar again. */
typealias AdVisibilityCollector = BaseBindingFragment.UiVisibilityCollector

/** Shows a dialog on a fragment manager. */
typealias DialogLauncher = AdDialogHelper

fun ShowAdDialogJob(fragment: BaseBindingFragment<*>): suspend CoroutineScope.() -> Unit = { fragment.showAdDialogJob() }

fun ShowAdDelayedJob(fragment: BaseBindingFragment<*>): suspend CoroutineScope.() -> Unit = { fragment.showAdDelayedJob() }

fun AdRootInflateJob(ad: AdFlyweight, fragment: BaseBindingFragment<*>): suspend CoroutineScope.() -> Unit =
    { fragment.adRootInflateJob(ad) }

fun StatusBarHelper.open(activity: Activity, light: Boolean) = setLightStatusBar(activity, light)

/** The page's native ad: slot 1020 at full width. */
internal fun AdSlotManager.Companion.getAdLottery(
    xNotification: Boolean, adRequestType: String, callback: AdLoadCallback, scope: CoroutineScope
) = instance.loadAd(1020, 0, 0, callback, scope)

/** A page ad was used: the slot is warmed up again. */
internal fun AdSlotManager.markAdShown(slotId: Int) = preloadAd(slotId)
internal fun AdSlotManager.reportAdShown(slotId: Int) = preloadAd(slotId)
internal fun AdSlotManager.releaseAd(slotId: Int, adWidth: Int, adHeight: Int) = preloadAd(slotId, adWidth, adHeight)

internal fun AdSlotManager.fetchAd(slotId: Int, adWidth: Int, adHeight: Int, callback: AdLoadCallback?, scope: CoroutineScope) =
    loadAd(slotId, adWidth, adHeight, callback, scope)
