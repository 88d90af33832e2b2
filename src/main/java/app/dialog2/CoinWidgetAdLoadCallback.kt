/*
 * Reacts to an ad load result for CoinWidgetActivity: on success it reports an event and shows the
 * ad in the activity's container; on failure it reports an event, hands off to the activity, then
 * shows a toast.
 */
package app.dialog2

import ad.cache.AdFlyweight
import EllaVio.EventReporter
import app.ads3.AdLoadCallback
import app.ad.track.StringHelper
import app.permission.ToastUtil

class CoinWidgetAdLoadCallback(
    private val activity: CoinWidgetActivity
) : AdLoadCallback {

    override fun onAdLoaded(
        adFlyweight: AdFlyweight
    ) {
        EventReporter.trackEvent(
            StringHelper.decode(
                "",
                ""
            )
        )

        val adContainer = activity.binding.container
        // The ad is shown inside the binding container, with a CoinWidgetAdListener built on the
        // same activity.
        adFlyweight.show(
            activity,
            adContainer,
            CoinWidgetAdListener(activity)
        )
    }

    override fun onAdFailed() {
        EventReporter.trackEvent(
            StringHelper.decode(
                "",
                "",
            )
        )
        activity.handleAdFailure()
        ToastUtil.showText(StringHelper.decode("", ""))
    }
}
