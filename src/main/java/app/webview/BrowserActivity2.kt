package app.webview

import ad.cache.AdCallbacks.AdEventListener
import ad.cache.AdCallbacks.AdFlyweight
import ad.cache.AdCallbacks.AdValidator
import android.content.Context
import android.content.Intent
import android.graphics.Color
import androidx.activity.viewModels
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ads3.AdLoader.AdLoadCallback
import app.ads3.AdLoader.AdSlotManager
import app.ads4.PolicyHolder.AppPolicy
import app.animation2.AnimationHolder.HomeStayAdView
import app.api.AdErrors.ApiError
import app.base.ActivityHolder.AppResourceViewModel
import app.base.ActivityHolder.BaseActivity
import app.config.ConfigHolder.AppConfig
import app.dialog.DialogHolder.PremiumChecker
import app.dialog.RewardDialogViews.BrowserBinding
import app.event.EventHolder.EventReporter
import app.event.EventNames
import app.brivelin.ToastHelper
import app.permission.AppContext2.ToastUtil
import app.util.AppLogger
import com.app.mobile.ui.core.R

// 作用：承载浏览器页面，管理WebView、标题、返回键处理
class BrowserActivity2 : BaseActivity(), WebPageListener {

    private val browserBinding by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
        BrowserBinding.inflate(layoutInflater)
    }

    private var adFragment: WebPageFragment? = null
    private val viewModel by viewModels<AppResourceViewModel>()

    val pageTitle: String by lazy { intent.getStringExtra(Strings.decode("", "")) ?: "" }
    val titleFixed: Boolean by lazy { intent.getBooleanExtra(Strings.decode("", ""), false) }

    override val slotName: String
        get() = Strings.decode("", "")
    override fun getAdViewModel() = viewModel

    override fun shouldHandleBack() = false
    override fun getBinding() = browserBinding
    override fun onTitleChanged(title: String?) { if (!titleFixed) getBinding().titleBar.setTitle(title) }
    override fun onPageStarted(url: String?) {}
    override fun onPageFinished(url: String?) { hideProgress() }
    override fun onError(e: Exception) { ToastUtil.show("", "", ToastHelper) }

    override fun setupContent() {
        setPageTag(Strings.decode("", ""))

        // 调整标题栏边距，避开状态栏
        val statusBarHeight = app.util.ScreenUtils.StatusBarHelper.getStatusBarHeight(this)
        (getBinding().titleBar.layoutParams as ConstraintLayout.LayoutParams).setMargins(0, statusBarHeight, 0, 0)
        app.util.ScreenUtils.StatusBarHelper.setStatusBarColor(this, Color.WHITE, true)
        getBinding().titleBar.setupStyle()

        // 固定标题时直接显示传入的标题，否则由WebView回调设置
        if (titleFixed) { getBinding().titleBar.setTitle(pageTitle) }

        val encodedUrl = intent.getStringExtra(Strings.decode("", "")) ?: ""
        val bridgeMode = intent.getIntExtra(Strings.decode("", ""), 0)
        val splashData = intent.getByteArrayExtra(Strings.decode("", ""))
        val webFragment = WebPageFragment.newInstance(encodedUrl, bridgeMode, splashData)
        webFragment.setWebPageListener(this)
        supportFragmentManager.beginTransaction().add(R.id.BkkkB319kk7, webFragment).commitAllowingStateLoss()
        adFragment = webFragment
        AppLogger.logError("aaaaa" + getBinding().titleBar.background)

        if (intent.getBooleanExtra(Strings.decode("", ""), false)) {
            AdSlotManager.getInstance().loadAd(1020, callback = object : AdLoadCallback {
                override fun onAdLoaded(ad: AdFlyweight) {
                    ad.showIn(this@BrowserActivity2, getBinding().adView, null)
                }

                override fun onAdFailed() {}
            }, scope = lifecycleScope)
        }

        if (AppConfig.isEnabled() && !AppPolicy.isAccepted()) {
            if (!PremiumChecker.isPremium()) { loadInternalAd() }
        }
    }

    fun loadInternalAd() {
        EventReporter.reportEvent(EventNames.buildEventName(slotName, "_showVrInternalAd"))
        AdSlotManager.getInstance().loadAd(1020, callback = object : AdLoadCallback {
            override fun onAdLoaded(ad: AdFlyweight) { onInternalAdReady(ad) }
            override fun onAdFailed() {
                // 内部广告加载失败，只上报失败事件，不降级
                EventReporter.reportEvent(EventNames.buildEventName(slotName, "_internal_failed"))
            }
        }, scope = lifecycleScope)
    }

    private fun onInternalAdReady(ad: AdFlyweight) {
        EventReporter.reportEvent(EventNames.buildEventName(slotName, "_internal_fallout"))
        AdSlotManager.getInstance().preloadAd(1020)  // 预加载下一个
        ad.showIn(this, getBinding().adView, object : AdEventListener {
            override fun onAdShown() { EventReporter.saveEvent(EventNames.buildEventName(slotName, "_internal_show")) }
            override fun onAdClicked() { EventReporter.notifyEvent(EventNames.buildEventName(slotName, "_internal_click")) }
            override fun onAdError(adError: ApiError) { EventReporter.failEvent(EventNames.buildEventName(slotName, "_internal_failure")) }
            override fun onAdReported(uuid: String, slotId: Int, platformId: Int, adId: String, price: Long, adActivityTime: Long, requestId: String) {
                AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
                EventReporter.closeEvent(EventNames.buildEventName(slotName, "_internal_close"))
            }
        })
    }

    val adView: HomeStayAdView?
        get() = getBinding().adView

    override fun onBackPressed() {
        // 页面片段未处理返回键时才关闭页面
        if (adFragment?.handleGoBack() != true) {
            super.onBackPressed()
        }
    }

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
