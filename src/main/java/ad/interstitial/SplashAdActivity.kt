/*
 * Shows an ad screen. initViews starts a loading view and a spinner dialog, requests a banner for
 * slot 1040 right away, and requests an interstitial for slot 1020 after a one-second delay. The
 * interstitial callback dismisses the spinner whether the load succeeds or fails, while the banner
 * makes its container visible only on success. Both requests run on lifecycleScope. On destroy,
 * two marker objects are posted to the EventHub view model.
 */
package ad.interstitial

import ad.cache.AdFlyweight
import EllaVio.EventReporter
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.base.AppConfig
import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.permission.setVisible
import app.progress.SpinnerDialogFragment
import com.app.mobile.ui.core.R
import eventhub.ScopedViewModels
import eventhub.EventHub
import app.util.StatusBarHelper
import app.events.EventNames
import app.dialog2.WalletPlaceholder
import RewardDialogViews.SplashAdBinding
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class SplashAdActivity : BaseActivity() {



    override val viewModel: AppResourceViewModel by viewModels()

    override val binding by lazy {SplashAdBinding.inflate(layoutInflater)}

    val adDialog by lazy { SpinnerDialogFragment() }

    override fun getScreenName() = ""

    override fun initViews() {
        StatusBarHelper.setStateBarTrans(this, true)
        // The ratio is a float division, so 5 over 2 gives 2.5 and the text shows "2.5".
        val delayFlag = AppConfig.instance.uploadLimits.maxCount.toFloat() / AppConfig.instance.uploadLimits.unit

        binding.tvCountdown.text = delayFlag.toString()
        binding.closeButton.setOnClickListener {
            finish()
        }
        binding.skipButton.setOnClickListener {
            finish()
        }
        binding.loadingView.startLoading()
        adDialog.show(supportFragmentManager, "")

        // Load the interstitial one second after start
        lifecycleScope.launch {
            // The delay is cancelled along with lifecycleScope, so closing the screen within the
            // first second means no interstitial request is made.
            delay(1000L)
            onDelayFinished()
        }

        loadBannerAd()
    }

    private fun onDelayFinished(){
        loadInterstitialAd()
    }

    fun loadInterstitialAd(){
        AdSlotManager.getLazyInstance().loadAd(1020, callback = object : AdLoadCallback {
            override fun onAdLoaded(ad: AdFlyweight) {
                ad.show(this@SplashAdActivity, binding.rootLayout, null)
                // dismissAllowingStateLoss avoids an IllegalStateException if the callback arrives
                // after the activity has saved its state.
                adDialog.dismissAllowingStateLoss()
            }

            override fun onAdFailed() {
                adDialog.dismissAllowingStateLoss()
            }

        }, coroutineScope = lifecycleScope)
    }

    fun loadBannerAd() {
        EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_showExpressAd"))
        val width = resources.getDimension(R.dimen.banner_height).toInt()
        AdSlotManager.getLazyInstance().loadAd(1040,width,0 ,object : AdLoadCallback {
            override fun onAdLoaded(ad: AdFlyweight) {
                binding.adContainer.setVisible()
                //展示广告，并传入广告展示的容器
                ad.show(this@SplashAdActivity, binding.adContainer, null)
            }

            // On failure nothing is changed, so the container keeps the visibility that the layout
            // gave it.
            override fun onAdFailed() {
            }

        }, coroutineScope = lifecycleScope)
    }

    override fun onDestroy() {
        super.onDestroy()
        val marker = EmptyMarker()
        // Each marker is posted with a zero delay and keyed by its own class name.
        ScopedViewModels.getViewModel(EventHub::class.java).post(EmptyMarker::class.java.name, marker, 0L)
        val wallet = WalletPlaceholder()
        ScopedViewModels.getViewModel(EventHub::class.java).post(WalletPlaceholder::class.java.name, wallet, 0L)
    }
}
