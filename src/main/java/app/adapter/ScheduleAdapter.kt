/*
 * Fills schedule rows with a trip's times, number, stations, diachronic text and price, plus a
 * nested list of its seat types, and reports row taps to the shared click listener. The row at
 * position 1 also hosts a banner ad, loaded through the slot manager's lazy instance. The callback
 * shows the loaded ad in the currently tracked activity and hides the container on any load or
 * display error.
 */
package app.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.api.ApiError
import app.base.ActivityTracker
import app.base.BaseListAdapter
import app.base.AppConfig
import app.dialog.PremiumChecker
import app.flight.TripItem
import app.permission.AppContextHolder
import app.permission.setGone
import app.permission.setVisible
import EllaVio.EventReporter
import ViewBindings2.ScheduleRowBinding

class ScheduleAdapter(context: Context) : BaseListAdapter<TripItem, ScheduleRowBinding>(context) {

    /**
     * Passes reset through unchanged to updateItems.
     */
    fun submitList(list: List<TripItem>, reset: Boolean) = updateItems(list, reset)

    override fun createBinding(parent: ViewGroup, viewType: Int): ScheduleRowBinding {
        return ScheduleRowBinding.inflate(LayoutInflater.from(context), parent, false)
    }

    override fun bindItem(viewBinding: ScheduleRowBinding, data: TripItem) {
        viewBinding.startTimeText.text = data.startTime
        viewBinding.endTimeText.text = data.endTime
        viewBinding.numberText.text = data.number
        viewBinding.startStationText.text=data.startStation
        viewBinding.endStationText.text=data.endStation
        viewBinding.diachronicText.text = data.diachronic
        viewBinding.priceText.text = data.price

        // Each bind attaches a new seat adapter and gives it this trip's tables with reset true,
        // so a recycled row never keeps the previous trip's nested adapter.
        val tableAdapter = lazy { SeatTypeAdapter(context) }
        viewBinding.tablesList.adapter = tableAdapter.value
        tableAdapter.value.updateItems(data.tables, true)
        viewBinding.itemLayout.setOnClickListener { itemClickListener?.onItemClick(data) }

        // The second row hosts a banner ad when ads may be shown
        val pos = items.indexOf(data)
        if (pos == 1 && AppConfig.isAdEnabled() && !AppPolicy.isRestricted() && !PremiumChecker.isPremium()) {
            // Old views are cleared first so that rebinding position 1 does not stack a second
            // banner on top of the first.
            viewBinding.adContainer.removeAllViews()
            viewBinding.adContainer.setVisible()
            loadBannerAd(viewBinding.adContainer)
        } else {
            // Rows are recycled, so a row that once showed the ad would keep a visible container
            // at another position without this.
            viewBinding.adContainer.setGone()
        }
    }

    /**
     * The banner width is the ad_banner_width dimension truncated to whole pixels. The request
     * runs in the process-wide lifecycle scope, not an activity's.
     */
    fun loadBannerAd(container: FrameLayout) {
        val adSlotManager = AdSlotManager.getLazyInstance()
        val adWidth = AppContextHolder.appContext!!.resources.getDimension(com.app.mobile.ui.core.R.dimen.ad_banner_width).toInt()
        adSlotManager.loadAd(
            1040, adWidth, 0,
            object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    EventReporter.recordEvent(StringHelper.decode("", ""))
                    // After a successful load, the same slot and width are requested again, this
                    // time with no callback.
                    AdSlotManager.getLazyInstance().loadAdSimple(
                        1040, context.resources.getDimension(com.app.mobile.ui.core.R.dimen.ad_banner_width).toInt(), 0
                    )
                    // The ad is shown only while an activity is tracked; otherwise the loaded ad
                    // is not displayed.
                    ActivityTracker.instance.currentActivity?.let { activity ->
                        adFlyweight.show(activity, container, object : AdEventListener{
                            override fun onAdShown() {
                            }

                            override fun onAdClicked() {

                            }
                            override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
                                AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                            }

                            override fun onAdError(adError: ApiError){
                                container.setGone()
                            }
                        })
                    }
                }
                override fun onAdFailed() {
                    container.setGone()
                    EventReporter.recordEvent(StringHelper.decode("", ""))
                }
            },
            ProcessLifecycleOwner.get().lifecycleScope
        )
    }
}
