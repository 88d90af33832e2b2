/*
 * Gives the platform adapters several names for FlyweightAd's reports and for a few getters of the
 * request, the activity trackers and the cluster's context holder, each a one-line hand-off. Load
 * reports go to onBidLoaded, shows to the onFilled methods, clicks to the reportLoss methods, and
 * the close names (and handleSelected) to reportClosed. The three-argument show and click forms
 * carry the platform, its ad id and the price for mediated ads.
 */
package ad.provider

import ad.cache.ActivityTracker
import ad.cache.AdLoader
import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import android.app.Activity
import android.content.Context
import app.cluster.AppContextHolder
import app.cluster.ClusterConfig
import app.promo.AdConfig
import app.cluster.ActivityProvider

// The platform adapters' names for FlyweightAd's reports (load with price, show, click, close)

// 加载成功(带价格与采集信息)
fun FlyweightAd.reportLoaded(price: String, contentMap: Map<*, *>? = null, requestId: String? = null) =
    onBidLoaded(price, contentMap, requestId)

/**
 * Passes onBidLoaded only the price, with no content map or request id.
 */
fun FlyweightAd.reportPrice(price: String) = onBidLoaded(price)

// 展示
fun FlyweightAd.reportExposed() = onFilledDefault()

/**
 * Both reportExposed(price) and reportShow(price) go to onFilledWithPrice; reportExposed() without
 * a price goes to onFilledDefault.
 */
fun FlyweightAd.reportExposed(price: String) = onFilledWithPrice(price)

fun FlyweightAd.reportShow(price: String) = onFilledWithPrice(price)

// 点击
fun FlyweightAd.reportClicked() = reportLossDefault()

/**
 * Passes the click's price on to reportLossWithPrice.
 */
fun FlyweightAd.reportClick(price: String) = reportLossWithPrice(price)

// 关闭
fun FlyweightAd.notifyClose() = reportClosed()

fun FlyweightAd.closeAd() = reportClosed()

fun FlyweightAd.onAdDismissed() = reportClosed()

/**
 * Reads the loader's name through getAdName, which may be null.
 */
val AdLoader.adName: String?
    get() = getAdName()

val ActivityProvider.currentActivity: Activity?
    get() = getCurrentActivity()

val ActivityTracker.activity: Activity?
    get() = currentActivity

// 平台广告的附加配置(JSON)
val AdRequestParams.adConfigJson: String?
    get() = extra

// 广告配置里没有标题：用默认标题
val AdConfig.title: CharSequence?
    get() = null

// 聚合广告：由实际展示的平台、其广告位与价格上报
fun FlyweightAd.reportShow(platformId: Int?, platformAdId: String?, price: String?) =
    onFilled(platformId, platformAdId, price)

fun FlyweightAd.reportClick(platformId: Int?, platformAdId: String?, price: String?) =
    reportLoss(platformId, platformAdId, price)

fun FlyweightAd.reportVideoBarClick(platformId: Int?, platformAdId: String?, price: String?) =
    reportLoss(platformId, platformAdId, price)

/**
 * Returns the ad's adInfo, the same AdRequestParams it was built with.
 */
val FlyweightAd.requestParams: AdRequestParams
    get() = adInfo

/**
 * slotKey and placement both return slotId, so they are the same number.
 */
val AdRequestParams.slotKey: Int
    get() = slotId

val AdRequestParams.placement: Int
    get() = slotId

fun FlyweightAd.onClosed() = reportClosed()

fun FlyweightAd.handleAdClose() = reportClosed()

fun FlyweightAd.onAdClosed() = reportClosed()

/**
 * handleSelected also reports a close.
 */
fun FlyweightAd.handleSelected() = reportClosed()

fun FlyweightAd.dismissAd() = reportClosed()

// The adapters' names for the cluster's context holder: its config, screen size, context
val AppContextHolder.config: ClusterConfig
    get() = getConfig()

/**
 * The config property, get() and getInstance() all return getConfig().
 */
fun AppContextHolder.get(): ClusterConfig = getConfig()

fun AppContextHolder.getInstance(): ClusterConfig = getConfig()

fun AppContextHolder.getContext(): Context = context

/**
 * screenWidth and screenHeight read getScreenWidth() and getScreenHeight() on every access.
 */
val AppContextHolder.screenWidth: Int
    get() = getScreenWidth()

val AppContextHolder.screenHeight: Int
    get() = getScreenHeight()
