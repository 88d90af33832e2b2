/*
 * Shows a web page in a WebPageFragment under a toolbar and can load an ad into the binding's
 * homeStayAd view. start packs the launch arguments into intent extras. initViews reads them back,
 * adds the fragment and registers this activity as its WebPageListener, so page callbacks set the
 * toolbar title and dismiss loading. Back presses go to the fragment first. The ad path runs only
 * when initViews' gate passes.
 */
package app.webview

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import android.content.Context
import android.content.Intent
import android.graphics.Color
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import EllaVio.EventReporter as Analytics
import app.api.ApiError
import app.ads4.AppPolicy
import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.dialog.PremiumChecker
import app.events.EventNames
import app.logger.Logger.AdLogger as AppLogger
import app.permission.ToastUtil
import app.reward.BrowserBinding
import app.report.AdEventDispatcher
import app.util.StatusBarHelper
import com.app.mobile.ui.core.R
import device.integrity.BuildInfo

class BrowserActivity : BaseActivity(), WebPageListener {

    companion object {
        @JvmStatic
        fun start(
            context: Context, url: String,
            needInternal: Boolean = false,
            byteArray: ByteArray? = null,
            title:String = "",
            titleFixed:Boolean  = false
        ) {
            // Each launch argument is stored under its own decoded key, and the activity reads its
            // extras back through the same decoded keys.
            val intent = Intent(context, BrowserActivity::class.java).apply {
                putExtra(StringHelper.decode("", ""), url)
                putExtra(StringHelper.decode("", ""), title)
                putExtra(StringHelper.decode("", ""), needInternal)
                putExtra(StringHelper.decode("", ""), byteArray)
                putExtra(StringHelper.decode("", ""), titleFixed)
            }
            context.startActivity(intent)
        }
    }

    override fun initViews() {
        title = StringHelper.decode("", "")
        // The cast requires the toolbar's parent to be a ConstraintLayout, or it throws. The top
        // margin equal to the status bar height keeps the toolbar below the status bar.
        val param = binding.toolbar.layoutParams as ConstraintLayout.LayoutParams
        param.setMargins(
            0,
            StatusBarHelper.getStatusBarHeight(this), 0, 0)

        StatusBarHelper.setStatusBarColor(this, Color.WHITE, true )
        binding.toolbar.setupToolbar()
        // With needInternal true the title stays the URL, because onTitleChanged then skips its
        // update.
        if (needInternal) binding.toolbar.setTitle(url)
        val url1 = intent.getStringExtra(StringHelper.decode("", "")) ?: ""
        // A missing int extra gives 0 and a missing byte array gives null, and both go into
        // newInstance as they are.
        val keyOpen = intent.getIntExtra(StringHelper.decode("", ""), 0)
        val headers = intent.getByteArrayExtra(StringHelper.decode("", ""))
        val fragment = WebPageFragment.newInstance(url1, keyOpen, headers)
        // The listener is attached before the fragment is committed, and the reference is kept for
        // back handling.
        fragment.setWebPageListener(this@BrowserActivity)
        webPageFragment = fragment
        // commitAllowingStateLoss lets the add run even after the state has been saved, but that
        // transaction may then be missing if the activity is restored.
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment)
            .commitAllowingStateLoss()
        AppLogger.logAd("aaaaa" + binding.toolbar.background)
        AdEventDispatcher.getInstance().report()
        // The internal ad loads only on a debug build that AppPolicy does not block, for a user
        // who is not premium.
        if (BuildInfo.isDebugBuild() && !AppPolicy.isBlocked() && !PremiumChecker.isPremium()) {
            loadInternalAd()
        }
    }

    /**
     * The binding is inflated once, on first access, and the lock stops two threads from inflating
     * it twice.
     */
    override val binding: BrowserBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BrowserBinding.inflate(
            layoutInflater
        )
    }
    override fun onError(e: Exception) {
        ToastUtil.showText(StringHelper.decode("", ""))
    }

    override fun onPageStarted(url: String?) {
    }

    override fun onTitleChanged(title: String?) {

        if (!needInternal) {
            binding.toolbar.setTitle(title)
        }
    }

    /**
     * Every finished load calls dismissLoading, because the call has no condition.
     */
    override fun onPageFinished(url: String?) {
        showFallbackAd()
    }

    override fun getScreenName(): String = StringHelper.decode("", "")

    // The page is up: drop the loading hint
    private fun showFallbackAd() = dismissLoading()
    private var webPageFragment: WebPageFragment? = null

    override val viewModel: AppResourceViewModel by viewModels()

    fun isFullscreen() = false

    private val url by lazy {
        intent.getStringExtra(StringHelper.decode("", "")) ?: ""
    }

    private val homeStayAd get()= binding.homeStayAd

    /**
     * When the extra is absent this is false, so page titles then drive the toolbar.
     */
    private val needInternal  by lazy {
        intent.getBooleanExtra(StringHelper.decode("", ""), false)
    }

    override fun onResume() {
        super.onResume()
        homeStayAd?.changePage(StringHelper.decode("", ""))
    }
    override fun onPause() {
        super.onPause()
        homeStayAd?.onPause()
    }
    override fun onBackPressed() {
        when {
            // A true result means the fragment used the back press. A false result, or no
            // fragment, falls through to the default behaviour.
            webPageFragment?.handleGoBack() == true -> {}
            else -> super.onBackPressed()
        }
    }
    private fun loadInternalAd() {
        // Each analytics event name joins getScreenName() with a suffix, so one screen's ad events
        // share a prefix.
        Analytics.logEvent(EventNames.eventName(getScreenName(), "_showVrInternalAd"))
        AdSlotManager.getInstance().loadAd(1020, callback = object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                Analytics.logEvent(EventNames.eventName(getScreenName(), "_internal_fallout"))
                // Slot 1020 is cleared as soon as an ad arrives, before that ad is shown in
                // homeStayAd.
                AdSlotManager.getInstance().clearAd(1020)
                adFlyweight.show(this@BrowserActivity, binding.homeStayAd,object : AdEventListener {
                    override fun onAdShown() {
                        Analytics.logEvent(EventNames.eventName(getScreenName(), "_internal_show"))
                    }

                    override fun onAdClicked() {
                        Analytics.logEvent(EventNames.eventName(getScreenName(), "_internal_click"))
                    }

                    override fun onAdError(adError: ApiError) {
                        Analytics.logEvent(
                            EventNames.eventName(getScreenName(), "_internal_failure"),
                        )
                    }
                    // Only uuid, adId and requestId from the report are passed to the validator.
                    // The slot, platform, price and time values are not passed on.
                    override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long,
                                              adActivityTime: Long, requestId: String){
                        AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)

                        Analytics.logEvent(EventNames.eventName(getScreenName(), "_internal_close")
                            )
                    }
                })
            }

            override fun onAdFailed() {
                Analytics.logEvent(EventNames.eventName(getScreenName(), "_internal_failed"))
            }
        }, scope = this.lifecycleScope)
    }
}
