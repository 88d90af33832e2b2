/*
 * Displays a list of history search results filtered by two intent extras and, when allowed, shows
 * an ad below it. In initViews the extras go to the view model, its searchResults flow feeds the
 * adapter, and an ad load may be scheduled two seconds later. Ads are skipped when the app config
 * is disabled, the policy is restricted or the user is premium. Each ad callback records an event
 * whose name is built from getScreenName plus a fixed suffix.
 */
package app.fallout

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.os.Build
import androidx.activity.viewModels
import androidx.annotation.RequiresApi
import androidx.lifecycle.lifecycleScope
import app.events.EventNames
import app.adapter.CityAdapter
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.api.ApiError as AdError
import app.base.BaseActivity
import app.base.AppConfig as AppConfigManager
import app.databinding.AdActivityBinding
import app.dialog.PremiumChecker
import EllaVio.EventReporter
import app.ad.track.StringHelper
import app.util.StatusBarHelper
import app.catalog.HistoryViewModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class AdFalloutActivity : BaseActivity() {

    /**
     * Inflated lazily, on the first access to binding.
     */
    override val binding: AdActivityBinding by lazy {
        AdActivityBinding.inflate(layoutInflater)
    }

    /**
     * Every event name in showAd starts with this value, and it is recomputed on each call.
     */
    override fun getScreenName(): String {
        return StringHelper.decode("", "")

    }

    override val viewModel: HistoryViewModel by viewModels()

    /**
     * Created once, on first use, and shared by the recycler view and the flow collector.
     */
    private val adapter by lazy {
        CityAdapter(this)
    }
    /**
     * Initializes the view components and sets up necessary UI elements.
     */
    @RequiresApi(Build.VERSION_CODES.O)
    override fun initViews() {
        // Either extra may be null, and both are passed to searchHistoryFiltered unchanged.
        val text = intent.getStringExtra(StringHelper.decode("", ""))
        val type = intent.getStringExtra(StringHelper.decode("", ""))
        viewModel.searchHistoryFiltered(text, type)
        StatusBarHelper.setStateBarTrans(this, true)

        // 返回按钮
        binding.backButton.setOnClickListener {
            finish()
        }

        // 设置adapter
        binding.recyclerView.adapter = this@AdFalloutActivity.adapter

        // 订阅Flow获取数据
        lifecycleScope.launch {
            // Collection lasts until lifecycleScope is cancelled, so results can keep arriving for
            // the life of the activity; null emissions are ignored.
            viewModel.searchResults.collect { rawData ->
                rawData?.let { data ->
                    this@AdFalloutActivity.adapter.addItems(data)
                }
            }
        }


        // The list is already wired up at this point, so these checks can only stop the ad, never
        // the results.
        if (!AppConfigManager.isEnabled()) return
        if (!AppPolicy.isRestricted() && !PremiumChecker.isPremium()) {
            lifecycleScope.launch {
                // If the activity is destroyed within these two seconds, the coroutine is
                // cancelled and showAd never runs.
                delay(2000)
                showAd()
            }
        }
    }

    private fun showAd() {
        val adLoader = AdSlotManager.getLazyInstance()

        // Passing lifecycleScope ties the load to this activity's lifecycle.
        adLoader.loadAd(1020, callback = object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_fallout"))
                // Slot 1020 is marked as shown as soon as the ad loads, before show is called.
                AdSlotManager.getLazyInstance().markShown(1020)

                val container = binding.adContainer

                adFlyweight.show(
                    this@AdFalloutActivity,
                    container,
                    object : AdEventListener {
                        override fun onAdShown() {
                            EventReporter.pushEvent(EventNames.eventName(getScreenName(), "_internal_show"))
                        }

                        override fun onAdClicked() {
                            EventReporter.trackEvent(EventNames.eventName(getScreenName(), "_internal_click"))
                        }

                        override fun onAdError(adError: AdError) {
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
                            // uuid, adId and requestId are forwarded for validation before the
                            // close event is recorded.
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
                    }
                )
            }

            // This load failure uses the suffix "_internal_failed", which is distinct from
            // "_internal_failure" for errors after loading.
            override fun onAdFailed() {
                EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_failed"))
            }
        }, scope = lifecycleScope)
    }
}
