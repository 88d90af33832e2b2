/*
 * Handles the outcome of loading an ad on the wallet screen. On success it shows the ad in the
 * fragment's ad container. When the ad reports its result, it validates the report fields and
 * requests a withdrawal for the item picked in the fragment's adapter, handing the result to a
 * WalletWithdrawCallback bound to the same fragment. Load failure, a display error and a selection
 * index past the list all take the same exit: the host is told to cancel and a toast is shown.
 */
package app.dialog2

import app.ad.track.Strings.StringHelper
import app.ads3.AdLoadCallback
import app.api.ApiError
import app.permission.ToastUtil
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import EllaVio.EventReporter

/**
 * AdLoadCallback 实现：广告加载后展示广告，广告回调后若选中位置有效则申请提现，
 * 否则以及加载失败时通知宿主取消。
 */
class WalletAdShowCallback(private val walletFragment: WalletFragment) : AdLoadCallback {

    override fun onAdLoaded(adFlyweight: AdFlyweight) {
        // Report ad load success
        EventReporter.recordEvent(StringHelper.decode("", ""))

        // requireActivity throws if the fragment is no longer attached, so a load result that
        // arrives after detachment fails here, before anything is shown.
        val activity = walletFragment.requireActivity()
        val binding = WalletFragment.getBinding(walletFragment)
        val container = binding.adContainer

        // Show the ad with event listener
        adFlyweight.show(activity, container, object : AdEventListener {
            override fun onAdShown() {
                // No action
            }

            override fun onAdClicked() {
                // No action
            }

            override fun onAdError(adError: ApiError) {
                // Notify host of cancel
                walletFragment.notifyHostCancel()
                // Report the error
                ToastUtil.showText(StringHelper.decode("", ""))
            }

            // Withdrawal starts from this report callback, not from onAdShown or onAdClicked,
            // which do nothing. Only uuid, adId and requestId go to validation; slotId,
            // platformId, price and adActivityTime are not used here.
            override fun onAdReported(
                uuid: String,
                slotId: Int,
                platformId: Int,
                adId: String,
                price: Long,
                adActivityTime: Long,
                requestId: String
            ) {
                // Report the ad callback parameters
                AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)

                val eventReporter = EventReporter
                eventReporter.logEvent(StringHelper.decode("", ""))

                // Check that the selected position is within the list
                if (WalletFragment.adapterOf(walletFragment).selectedPosition < walletFragment.getAdapter().items.size) {
                    // Apply withdrawal
                    val adapter = walletFragment.getAdapter()
                    // A selectedPosition of -1, meaning nothing picked, passes the range check
                    // above and maps to the first item. For example, with three items -1 gives
                    // index 0 and 2 gives index 2.
                    val selectedIndex = if (adapter.selectedPosition == -1) 0 else adapter.selectedPosition
                    val selectedItem = adapter.items[selectedIndex]
                    // The withdrawal result is handled by WalletWithdrawCallback, which gets the
                    // same fragment.
                    WalletManager.instance.requestWithdraw(selectedItem, WalletWithdrawCallback(walletFragment))
                } else {
                    // Selected position out of range
                    eventReporter.flushEvent(StringHelper.decode("", ""))
                    // This is the same cancel-and-toast exit as onAdError and onAdFailed.
                    walletFragment.notifyHostCancel()
                    ToastUtil.showText(StringHelper.decode("", ""))
                }
            }
        })
    }

    /**
     * No ad is shown on this path, so the host is cancelled straight after the failure event is
     * recorded.
     */
    override fun onAdFailed() {
        // Report ad load failure
        EventReporter.recordEvent(StringHelper.decode("", ""))
        walletFragment.notifyHostCancel()
        ToastUtil.showText(StringHelper.decode("", ""))
    }
}
