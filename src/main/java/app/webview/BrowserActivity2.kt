/*
 * Hosts a web page in a fragment under a title bar and optionally shows ads in the same ad view.
 * The launcher packs the URL, title and flags into intent extras; initViews reads them back,
 * builds the WebPageFragment and registers this activity as its listener. Page callbacks then
 * drive the title, the loading indicator and error toasts. Two separate conditions can each
 * request slot 1020, and both paths show their ad in binding.adView. Back presses go to the
 * fragment first, and pause and resume are forwarded to the ad view.
 */
package app.webview

import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.animation2.HomeStayAdView
import app.api.ApiError
import app.base.AppResourceViewModel
import app.base.BaseActivity
import app.base.AppConfig
import app.dialog.PremiumChecker
import app.dialog.RewardDialogViews.BrowserBinding
import EllaVio.EventReporter
import app.events.EventNames
import app.logger.Logger.AdLogger as AppLogger
import com.app.mobile.ui.core.R
import app.permission.ToastUtil
import app.util.StatusBarHelper

// 作用：承载浏览器页面，管理WebView、标题、返回键处理
class BrowserActivity2 : BaseActivity(), WebPageListener {

    /**
     * Synchronized lazy inflation, so the layout is created once on first access, even if several
     * threads reach it.
     */
    override val binding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BrowserBinding.inflate(layoutInflater)
    }

    /**
     * Set only in initViews; stays null before then, which makes onBackPressed fall through to the
     * default behaviour.
     */
    private var adFragment: WebPageFragment? = null
    override val viewModel by viewModels<AppResourceViewModel>()

    /**
     * Read from the intent on first access; a missing extra becomes an empty title rather than
     * null.
     */
    val pageTitle: String by lazy { intent.getStringExtra(Strings.decode("", "")) ?: "" }
    val titleFixed: Boolean by lazy { intent.getBooleanExtra(Strings.decode("", ""), false) }

    override fun getScreenName(): String = StringHelper.decode("", "")

    fun shouldHandleBack() = false
    /**
     * With a fixed title, page titles are ignored so the title set in initViews stays.
     */
    override fun onTitleChanged(title: String?) { if (!titleFixed) binding.titleBar.setTitle(title) }
    override fun onPageStarted(url: String?) {}
    /**
     * The loading indicator is dismissed only when a page finishes, not when it starts.
     */
    override fun onPageFinished(url: String?) { hideProgress() }
    override fun onError(e: Exception) { ToastUtil.showText(StringHelper.decode("", "")) }

    private fun hideProgress() = dismissLoading()

    private fun setPageTag(tag: String) { title = tag }

    /**
     * Ordering matters: the fragment gets its listener before it is added, so no page callback can
     * arrive unhandled.
     */
    override fun initViews() {
        setPageTag(StringHelper.decode("", ""))

        // 调整标题栏边距，避开状态栏
        val statusBarHeight = StatusBarHelper.getStatusBarHeight(this)
        (binding.titleBar.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, statusBarHeight, 0, 0)
        StatusBarHelper.setStatusBarColor(this, Color.WHITE, true)
        binding.titleBar.setupStyle()

        // 固定标题时直接显示传入的标题，否则由WebView回调设置
        if (titleFixed) { binding.titleBar.setTitle(pageTitle) }

        // A missing URL extra becomes an empty string, and a missing integer mode defaults to 0.
        val encodedUrl = intent.getStringExtra(Strings.decode("", "")) ?: ""
        val bridgeMode = intent.getIntExtra(Strings.decode("", ""), 0)
        val splashData = intent.getByteArrayExtra(Strings.decode("", ""))
        val webFragment = WebPageFragment.newInstance(encodedUrl, bridgeMode, splashData)
        webFragment.setWebPageListener(this)
        // The fragment is added rather than replaced, and the commit is allowed even after state
        // has been saved.
        supportFragmentManager.beginTransaction().add(R.id.BkkkB319kk7, webFragment).commitAllowingStateLoss()
        adFragment = webFragment
        AppLogger.logError("aaaaa" + binding.titleBar.background)

        if (intent.getBooleanExtra(Strings.decode("", ""), false)) {
            // Only a loaded ad is shown, with no event listener; a failed load is silently
            // ignored.
            AdSlotManager.getInstance().loadAd(1020, callback = object : AdLoadCallback {
                override fun onAdLoaded(ad: AdFlyweight) {
                    ad.showIn(this@BrowserActivity2, binding.adView, null)
                }

                override fun onAdFailed() {}
            }, scope = lifecycleScope)
        }

        // The internal ad needs the config flag on, the policy not yet accepted, and a non-premium
        // user; if any check fails, nothing is loaded.
        if (AppConfig.isEnabled() && !AppPolicy.isAccepted()) {
            if (!PremiumChecker.isPremium()) { loadInternalAd() }
        }
    }

    /**
     * Records the attempt before loading; success goes to onInternalAdReady, and failure only
     * records an event.
     */
    fun loadInternalAd() {
        EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_showVrInternalAd"))
        AdSlotManager.getInstance().loadAd(1020, callback = object : AdLoadCallback {
            override fun onAdLoaded(ad: AdFlyweight) { onInternalAdReady(ad) }
            override fun onAdFailed() {
                // 内部广告加载失败，只上报失败事件，不降级
                EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_failed"))
            }
        }, scope = lifecycleScope)
    }

    /**
     * Records readiness, starts the next preload, then shows the ad with a listener that reports
     * show, click, error and close events.
     */
    private fun onInternalAdReady(ad: AdFlyweight) {
        EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_fallout"))
        // Preloading happens before this ad is displayed, so the next request for slot 1020 can be
        // served sooner.
        AdSlotManager.getInstance().preloadAd(1020)  // 预加载下一个
        ad.showIn(this, binding.adView, object : AdEventListener {
            override fun onAdShown() { EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_show")) }
            override fun onAdClicked() { EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_click")) }
            override fun onAdError(adError: ApiError) { EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_failure")) }
            // The close event is recorded here, after the reported values are passed for
            // validation.
            override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
                AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                EventReporter.recordEvent(EventNames.eventName(getScreenName(), "_internal_close"))
            }
        })
    }

    val adView: HomeStayAdView?
        get() = binding.adView

    /**
     * A null fragment makes the comparison false, so the activity closes; a true from handleGoBack
     * keeps the page open.
     */
    override fun onBackPressed() {
        // 页面片段未处理返回键时才关闭页面
        if (adFragment?.handleGoBack() != true) {
            super.onBackPressed()
        }
    }

    /**
     * The ad view is paused after the activity itself, and is skipped when adView is null.
     */
    override fun onPause() {
        super.onPause()
        adView?.onPause()
    }

    override fun onResume() {
        super.onResume()
        adView?.changePage(Strings.decode("", ""))
    }

    companion object Launcher {
        @JvmStatic
        fun launch(
            context: Context,
            url: String,
            needInternal: Boolean = false,
            byteArray: ByteArray? = null,
            title: String = "",
            titleFixed: Boolean = false
        ) {
            // Each argument becomes an intent extra; the defaults give no internal ad, no byte
            // data, an empty title and a title that is not fixed.
            context.startActivity(Intent(context, BrowserActivity2::class.java).apply {
                putExtra(Strings.decode("", ""), url)
                putExtra(Strings.decode("", ""), title)
                putExtra(Strings.decode("", ""), needInternal)
                putExtra(Strings.decode("", ""), byteArray)
                putExtra(Strings.decode("", ""), titleFixed)
            })
        }
    }
}
