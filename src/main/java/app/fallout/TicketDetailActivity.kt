/*
 * Shows one trip received through the intent, lists its seat prices and sends a tapped seat to the
 * view model, then may load a banner ad. initViews reads the TripItem, fills the header text views
 * and the adapter, and wires the seat click to addTicket using the trip fields plus a second
 * intent extra. For users who pass the config, policy and premium checks, a coroutine waits two
 * seconds and calls loadAd. loadAd then requests ad slot 1020, records events for each ad callback
 * and shows the ad in adContainer.
 */
package app.fallout

import app.ad.track.StringHelper
import app.databinding.ActivityTicketDetailBinding
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.adapter.SeatPriceAdapter
import app.api.ApiError
import app.base.BaseActivity
import app.base.ItemClickListener
import app.catalog.TicketViewModel
import app.dialog.PremiumChecker
import app.flight.SeatInfo
import app.flight.TripItem
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.base.AppConfig
import EllaVio.EventReporter
import app.events.EventNames
import app.util.StatusBarHelper
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class TicketDetailActivity : BaseActivity() {

    /**
     * Every event name recorded in loadAd is built from this value, so changing it renames all ad
     * events for this screen.
     */
    override fun getScreenName() = M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")

    private val adapter by lazy { SeatPriceAdapter(this) }

    override val binding by lazy { ActivityTicketDetailBinding.inflate(layoutInflater) }

    override val viewModel: TicketViewModel by viewModels()

    /**
     * Stays null when the extra is missing, so every read below uses safe calls and the header
     * texts end up empty.
     */
    private var ticketInfo: TripItem? = null

    override fun initViews() {
        // as? gives null instead of throwing when the extra is absent or is not a TripItem.
        ticketInfo = intent.getSerializableExtra(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")) as? TripItem
        StatusBarHelper.setStateBarTrans(this, true)
        binding.backButton.setOnClickListener {
            this.finish()
        }
        binding.recyclerView.apply {
            // The qualified this is needed because inside apply a plain adapter would mean the
            // RecyclerView's own property.
            this.adapter = this@TicketDetailActivity.adapter
        }
        this.adapter.itemClickListener = object : ItemClickListener<SeatInfo> {
            override fun onItemClick(item: SeatInfo) {
                // With no trip, every trip argument is null and only the seat price, the seat type
                // and the second extra carry values.
                viewModel.addTicket(
                    ticketInfo?.number,
                    ticketInfo?.startStation,
                    ticketInfo?.startTime,
                    ticketInfo?.endStation,
                    ticketInfo?.endTime,
                    item.seatPrice,
                    intent.getStringExtra(M142gM7gggg.AA401vvvvv9_2.A228pAp9ppp("", "")),
                    item.seatType
                )
            }

        }
        binding.startTime.text = ticketInfo?.startTime
        binding.endTime.text = ticketInfo?.endTime
        binding.ticketNumber.text = ticketInfo?.number
        binding.startStation.text = ticketInfo?.startStation
        binding.endStation.text = ticketInfo?.endStation
        binding.diachronic.text = ticketInfo?.diachronic
        // A null table list leaves the price list empty.
        ticketInfo?.tables?.let {
            adapter.addItems(it)
        }
        // The ad is loaded after a short delay, and only for users who may see ads
        if (AppConfig.isAdEnabled() && !AppPolicy.isAccepted() && !PremiumChecker.isPremium()) {
            // Because the coroutine runs in lifecycleScope, it is cancelled if the activity is
            // destroyed within the two seconds, and no ad is loaded.
            lifecycleScope.launch { delay(2000L).also { loadAd() } }
        }
    }

    private fun loadAd() {
        val loader = AdSlotManager.lazyInstance
        // The same slot id, 1020, is used for this request and for the refresh after a load.
        loader.loadAd(
            slotId = 1020,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    EventReporter.recordEvent(EventNames.eventName(this@TicketDetailActivity.getScreenName(), "_internal_fallout"))
                    // The refresh runs right after a successful load and before this ad is shown.
                    AdSlotManager.lazyInstance.refreshAd(1020)
                    adFlyweight.showIn(this@TicketDetailActivity, binding.adContainer, object :
                        AdEventListener {
                        override fun onAdShown() {
                            EventReporter.recordEvent(EventNames.eventName(this@TicketDetailActivity.getScreenName(), "_internal_click"))
                        }
                        override fun onAdClicked() {
                            EventReporter.recordEvent(EventNames.eventName(this@TicketDetailActivity.getScreenName(), "_internal_show"))

                        }
                        override fun onAdError(adError: ApiError) {
                            EventReporter.recordEvent(EventNames.eventName(this@TicketDetailActivity.getScreenName(), "_internal_failure"))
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
                            // Only uuid, adId and requestId are passed on from the report, and the
                            // other positions get empty strings.
                            AdValidator.validateParams("","",uuid,"","",adId,"","",requestId)
                            EventReporter.recordEvent(EventNames.eventName(this@TicketDetailActivity.getScreenName(), "_internal_close"))
                        }
                    })

                }
                override fun onAdFailed() {
                    // A failed load only records an event and is not retried here.
                    EventReporter.recordEvent(EventNames.eventName(this@TicketDetailActivity.getScreenName(), "_internal_failed"))
                }
            },
            scope = this.lifecycleScope,
        )
    }
}
