/*
 * Drives a WebView: it passes page start and finish to the optional listener, cancels on any SSL
 * error, may show an ad when a request URL equals currentUrl, and routes clicked links by
 * loadModel. currentUrl and lastLoadTime are shared state. Callers set currentUrl.
 * AdDisplayListener writes lastLoadTime when an ad is reported, which limits ad loads to one per
 * 10 seconds of ServerTimeSync elapsed time.
 */
package app.webview

import android.webkit.WebViewClient
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.net.http.SslError
import android.webkit.SslErrorHandler
import android.webkit.WebResourceRequest
import android.webkit.WebResourceResponse
import android.webkit.WebView
import android.widget.FrameLayout
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.api.ApiError
import app.base.AppConfig
import app.dialog.PremiumChecker
import app.cell.CellIdFormatter
import app.logger.Logger as AppLogger
import app.ad.track.StringHelper
import text.TextConcat
import app.time.ServerTimeSync

/**
 * In shouldOverrideUrlLoading, loadModel 0 loads the link here, 1 drops it, and 2 opens it in
 * another app. The context must be an Activity because it is cast when an ad is shown.
 */
class WebPageClient(
    private val context: Context,
    private val loadModel: Int,
    private val webPageListener: WebPageListener? = null,
    val rootView: FrameLayout
) : WebViewClient() {
    /**
     * Each intercepted request's URL is compared with this value to decide whether an ad may load.
     */
    var currentUrl: String = StringHelper.decode("", "")
    /**
     * Holds the elapsed time of the last reported ad. For example, with 50 000 stored, a request
     * at 58 000 gives 8 000, which is not above 10 000, so it is skipped. A request at 60 001
     * passes.
     */
    var lastLoadTime: Long = 0

    /**
     * 加载结束通知
     */
    override fun onPageFinished(view: WebView?, url: String?) {
        super.onPageFinished(view, url)

        webPageListener?.onPageFinished(url)
    }

    /**
     * 开始加载
     */
    override fun onPageStarted(view: WebView?, url: String?, favicon: Bitmap?) {
        super.onPageStarted(view, url, favicon)
        webPageListener?.onPageStarted(url)
    }

    /**
     * SSL证书校验
     */
    override fun onReceivedSslError(view: WebView?, handler: SslErrorHandler?, error: SslError?) {
        // Cancelling makes the WebView abort any load that has a certificate error instead of
        // going on.
        handler?.cancel()
    }

    override fun shouldInterceptRequest(
        view: WebView?,
        request: WebResourceRequest?
    ): WebResourceResponse? {
        // For a null request this compares against the text "null", because toString is called on
        // the null Uri.
        if (currentUrl == request?.url.toString()) {
            // All four conditions must hold: more than 10 s since the last report, the app config
            // enabled, the policy not blocking, and the user not premium.
            if (ServerTimeSync
                    .instance
                    .elapsedMillis() - lastLoadTime > 10_000 //10s
                    && AppConfig.isEnabled()
                && !AppPolicy.isBlocked()
                && !PremiumChecker.isPremium()
            ) {
                AdSlotManager.getLazyInstance()
                    .loadAd(
                        1020,
                        0,
                        0,
                        object : AdLoadCallback {
                            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                                // After slot 1020 loads, another ad for the same slot is requested
                                // ahead of time, before this one is shown.
                                AdSlotManager.getLazyInstance()
                                    .preloadAd(
                                        1020,
                                    )
                                // The ad is placed in rootView. The cast throws if context is not
                                // an Activity.
                                adFlyweight.show(
                                    context as Activity,
                                    rootView,
                                    AdDisplayListener(this@WebPageClient),
                                )
                            }

                            // A failure leaves lastLoadTime unchanged, so the next matching
                            // request tries again.
                            override fun onAdFailed() {
                            }
                        },
                    )
            }
        }
        // The ad path never changes the response, so the page resource always loads the default
        // way.
        return super.shouldInterceptRequest(view, request)
    }

    override fun shouldOverrideUrlLoading(view: WebView?, url: String?): Boolean {
        // 当打开一个链接的时候，检测链接
        if (url != null && view != null) {
            // This prefix check splits links. Matching links follow the hit test and loadModel;
            // all others go to an external intent.
            if (url.startsWith(StringHelper.decode("", ""))) {
                val hitTestResult = view.hitTestResult
                // 点击目标未知时在当前页面加载
                if (hitTestResult.type == WebView.HitTestResult.UNKNOWN_TYPE) {
                    AppLogger.adLogger.withTag(StringHelper.decode("", "")).log("$url")
                    view.loadUrl(url)
                    return true
                }

                // 根据设置的模式打开
                AppLogger.adLogger.withTag(StringHelper.decode("", ""))
                    .record(CellIdFormatter.format("", hitTestResult.type))
                // loadModel 2 with no app to handle it, or any value outside 0 to 2, leaves the
                // when and reaches the final super call.
                when (loadModel) {
                    0 -> {
                        AppLogger.adLogger.withTag(StringHelper.decode("", "")).record("$url")
                        view.loadUrl(url)
                        return true
                    }
                    // 直接丢弃不处理
                    1 -> {
                        AppLogger.adLogger.withTag(StringHelper.decode("", "")).log("$url")
                        return true
                    }
                    // 跳转到外部应用打开
                    2 -> {
                        AppLogger.adLogger.withTag(StringHelper.decode("", "")).log("$url")
                        val intent = Intent(StringHelper.decode("", ""))
                        // NEW_TASK allows the start to work from a context that is not an
                        // Activity.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        intent.data = Uri.parse(url)
                        if (intent.resolveActivity(view.context.packageManager) != null) {
                            view.context.startActivity(intent)
                            return true
                        }
                    }
                }
            } else {
                val uri = Uri.parse(url)
                // 通过外部软件打开
                AppLogger.adLogger.withTag(StringHelper.decode("", ""))
                    .log(StringHelper.decode("", ""), uri.toString())
                val intent = Intent(StringHelper.decode("", ""), uri)
                // 启动Activity
                if (intent.resolveActivity(view.context.packageManager) != null) {
                    // A failed start goes to the listener, but true is still returned, so the
                    // WebView does not load the URL itself.
                    try {
                        view.context.startActivity(intent)
                    } catch (e: Exception) {
                        webPageListener?.onError(e)
                    }
                    return true
                }
            }
        }

        AppLogger.adLogger.withTag(StringHelper.decode("", ""))
            .log(TextConcat.concat("无结果跳转：", url))
        // By default super returns false, so the WebView loads the URL itself.
        return super.shouldOverrideUrlLoading(view, url)
    }

    /**
     * Keeps a reference to the client so the report time can be written back to it.
     */
    private class AdDisplayListener(private val webPageClient: WebPageClient) : AdEventListener {

        override fun onAdReported(
            uuid: String,
            slotId: Int,
            platformId: Int,
            adId: String,
            price: Long,
            adActivityTime: Long,
            requestId: String,
        ) {
            AdValidator.validateParams("", "", uuid, "", "", adId, "", "", requestId)
            // Only a report stamps the time, so the 10-second gap counts from when the ad was
            // reported.
            webPageClient.lastLoadTime =
                ServerTimeSync
                    .instance
                    .elapsedMillis()
        }

        /**
         * Shown, clicked and error events leave lastLoadTime unchanged, so they do not affect the
         * rate limit.
         */
        override fun onAdShown() {

        }

        override fun onAdClicked() {
        }

        override fun onAdError(adError: ApiError) {
        }
    }
}
