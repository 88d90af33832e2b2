/*
 * Shows the history entries for one train, whose number and date come from the launching intent.
 * It starts a filtered search, and each non-null result list is searched for an entry whose
 * station code matches the train number; that entry's trainNo then drives a second history query.
 * Each non-null list of history entries is appended to the list adapter, and the train is saved to
 * the history if it is not already there. If ad settings, the policy block and the premium check
 * all allow it, an ad is loaded two seconds after setup and shown below the list.
 */
package fallout

import app.adapter.CityLetterAdapter
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import app.api.ApiError
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import android.os.Build
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import app.base.BaseActivity
import app.base.AppConfig
import databinding.FalloutBinding
import app.catalog.HistoryViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ads4.AppPolicy
import app.dialog.PremiumChecker
import EllaVio.EventReporter
import app.util.StatusBarHelper
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.events.EventNames

class FalloutActivity : BaseActivity() {
    /**
     * The binding is inflated on first access, so the views exist once the base class uses it.
     */
    override val binding by lazy { FalloutBinding.inflate(layoutInflater) }
    override val viewModel: HistoryViewModel by viewModels()
    override fun getScreenName() = StringHelper.decode("", "")
    private val adapter by lazy { CityLetterAdapter(this) }

    @RequiresApi(Build.VERSION_CODES.O)
    override fun initViews() {
        // Either extra may be null; both are shown as they are and passed on to the search
        // unchanged.
        val trainDate = intent.getStringExtra(Strings.decode("", ""))
        val trainNumber = intent.getStringExtra(Strings.decode("", ""))
        with(binding) {
            tvTrainNumber.text = trainNumber
            tvTrainDate.text = trainDate
        }
        // This only starts the chain; its results arrive through the searchResults collector
        // below.
        viewModel.searchHistoryFiltered(trainDate, trainNumber)
        lifecycleScope.launch {
            // Each emission is handled on its own: null lists are skipped. If no entry's
            // stationTrainCode equals the train number, a null trainNo is passed to searchHistory.
            viewModel.searchResults.collect {
                if (it != null) {
                    val now = it.find {
                        it.stationTrainCode == trainNumber
                    }
                    viewModel.searchHistory(trainDate, now?.trainNo)
                }
            }
        }
        StatusBarHelper.setStateBarTrans(this, true)
        binding.btnClose.setOnClickListener { finish() }
        binding.rvItems.adapter = adapter
        lifecycleScope.launch {
            // Each non-null emission is added to the adapter before the save check, so entries are
            // listed even when the train was saved before.
            viewModel.historyEntries.collect {
                it?.let {
                    adapter.addItems(it)
                    // Only save the train once; skip if it is already in the history.
                    val exists = viewModel.parseHistory()?.any {
                        it.trainNumber == trainNumber
                    } ?: false
                    if (exists) return@collect
                    // The start and end station names come from the first entry, so a non-empty
                    // list is expected here; nothing is saved when the train number is null.
                    trainNumber?.let { it1 ->
                        viewModel.saveHistory(it1, it.first().startStationName, it.first().endStationName)
                    }
                }
            }
        }
        // Show the ad after a short delay when ads are allowed for this user.
        if (AppConfig.isAdEnabled() && !AppPolicy.isBlocked() && !PremiumChecker.isPremium()) {
            // The coroutine runs in lifecycleScope, so the delay is cancelled if the activity is
            // destroyed within 2000 ms and no ad is shown.
            lifecycleScope.launch {
                delay(2000)
                showAd()
            }
        }
    }

    private fun showAd() {
            // Slot 1020 is loaded, and the same id is released inside onAdLoaded before the ad is
            // shown.
            AdSlotManager.getLazyInstance().loadAd(
                slotId = 1020, callback = object : AdLoadCallback {
                    override fun onAdLoaded(flyweight: AdFlyweight) {
                        EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_fallout"))
                        AdSlotManager.getLazyInstance().releaseAd(1020)
                        val container = binding.adContainer
                        flyweight.show(this@FalloutActivity, container, object : AdEventListener {
                            override fun onAdShown() {
                                EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_show"))
                            }

                            override fun onAdClicked() {
                                EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_click"))
                            }

                            // Display errors record "_internal_failure", which is kept apart from
                            // "_internal_failed" for load failures.
                            override fun onAdError(error: ApiError) {
                                EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_failure"))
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
                                // Only the uuid, adId and requestId from the report are forwarded
                                // to the validator, and the close event is recorded afterward.
                                AdValidator.validateParams(
                                    "",
                                    "",
                                    uuid,
                                    "",
                                    "",
                                    adId,
                                    "",
                                    "",
                                    requestId
                                )
                                EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_close"))
                            }
                        })
                    }

                    override fun onAdFailed() {
                        EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_failed"))
                    }

                }, scope = lifecycleScope
            )
    }
}
