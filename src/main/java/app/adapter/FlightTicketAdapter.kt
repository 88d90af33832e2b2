package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator.validateParams
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.api.ApiError
import app.base.ActivityTracker
import app.base.BaseListAdapter
import app.base.AppConfig
import app.databinding.ItemFlightTicketBinding
import app.dialog.PremiumChecker
import app.flight.FlightInfo
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import EllaVio.EventReporter as EventTracker
import app.permission.AppContextHolder
import app.permission.setGone
import app.permission.setVisible
import com.app.mobile.ui.core.R

/**
 * 机票列表适配器
 */
class FlightTicketAdapter(context: Context) :
    BaseListAdapter<FlightInfo, ItemFlightTicketBinding>(context) {

    /**
     * While null, taps on the collect button do nothing; setTicketCollectListener or direct
     * assignment sets it.
     */
    var collectCallback: TicketCollectCallback? = null

    /**
     * Forwards both arguments unchanged to the base class's updateItems.
     */
    fun submitList(list: List<FlightInfo>, reset: Boolean) = updateItems(list, reset)

    fun setTicketCollectListener(iTicketCollect: TicketCollectCallback) {
        collectCallback = iTicketCollect
    }

    // 机票收藏回调
    interface TicketCollectCallback {
        /**
         * Receives the bound item; the adapter never changes isCollect itself, so the icon only
         * changes when the row is bound again with updated data.
         */
        fun onCollect(flightInfo: FlightInfo)
    }

    /**
     * attachToParent is false: the parent only supplies layout parameters.
     */
    override fun createBinding(parent: ViewGroup, viewType: Int): ItemFlightTicketBinding {
        return ItemFlightTicketBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    /**
     * Both the ad container visibility and the collect icon are set on every path, so nothing from
     * an earlier bind of the same binding is left over.
     */
    override fun bindItem(viewBinding: ItemFlightTicketBinding, data: FlightInfo) {
        viewBinding.apply {
            departureTime.text = data.departureTime
            departureName.text = data.departureName
            arrivalTime.text = data.arrivalTime
            arrivalName.text = data.arrivalName
            priceText.text = String.format(StringDecoder.decode("", ""), data.ticketPrice)
            // Name and flight number are joined without a space, then a space and the aircraft,
            // e.g. "X", "12", "A" gives "X12 A".
            airlineText.text = "${data.airlineName}${data.flightNo} ${data.aircraft}"

            // Listeners are replaced on each bind so they capture the current item.
            detailView.setOnClickListener { itemClickListener?.onItemClick(data) }
            collectButton.setOnClickListener { collectCallback?.onCollect(data) }

            // 第2个列表项显示广告条
            val index = items.indexOf(data)
            if (index == 1 && AppConfig.isAdsEnabled() && !AppPolicy.isRestricted() && !PremiumChecker.isPremium()) {
                // Earlier banner views are removed, so each bind of this row starts a fresh load.
                adContainer.removeAllViews()
                adContainer.setVisible()
                loadBannerAd(adContainer)
            } else {
                adContainer.setGone()
            }

            if (data.isCollect) collectButton.setImageResource(R.drawable.FooFo2896oo) else collectButton.setImageResource(
                R.drawable.FooFo1412oo
            )
        }
    }

    /**
     * Passes the process-wide lifecycle scope rather than one tied to a screen.
     */
    fun loadBannerAd(container: FrameLayout) {
        AdSlotManager.getLazyInstance().loadAdSimple(
            1040,
            AppContextHolder.appContext!!.resources.getDimension(R.dimen.Fqqqq2F707q).toInt(),
            adTimes = 0,
            object : AdLoadCallback {
                // If no activity is current, nothing is shown and the container stays visible but
                // empty.
                override fun onAdLoaded(ad: AdFlyweight) {
                    EventTracker.recordEvent(StringHelper.decode("", ""))
                    // Requests another load for the same slot and size right after this one
                    // succeeds.
                    AdSlotManager.getLazyInstance().preloadAd(
                        1040,
                        context.resources.getDimension(R.dimen.Fqqqq2F707q).toInt(),
                        adTimes = 0
                    )
                    val act = ActivityTracker.instance.currentActivity
                    act?.let {
                        ad.showAd(it, container, object : AdEventListener {
                            override fun onAdShown() {}
                            override fun onAdClicked() {}
                            override fun onAdError(error: ApiError) {
                                container.setGone()
                            }

                            override fun onAdReported(
                                uuid: String,
                                slotId: Int,
                                platformId: Int,
                                adId: String,
                                price: Long,
                                adActivityTime: Long,
                                requestId: String
                            ) {
                                // Only uuid, adId and requestId are forwarded; the other reported
                                // values go unused.
                                validateParams("", "", uuid, "", "", adId, "", "", requestId)
                            }
                        })
                    }
                }

                override fun onAdFailed() {
                    container.setGone()
                    // 广告加载失败，报告埋点
                    EventTracker.recordEvent(StringHelper.decode("", ""))
                }

            },
            lifecycleScope = ProcessLifecycleOwner.get().lifecycleScope,
        )
    }
}
