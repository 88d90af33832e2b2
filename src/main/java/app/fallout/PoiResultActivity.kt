/*
 * Shows the points of interest found for a city named in the launching Intent, and opens a map
 * chooser when the user taps one. initViews starts the search through the view model and passes
 * this activity as the listener, so the results come back through onPoiResultsLoaded. Two seconds
 * later, loadAd requests slot 1020, but only if the config is enabled, the policy is not blocked
 * and the user is not premium. Every ad callback reports an event whose name is built from
 * getScreenName() plus a fixed suffix.
 */
package app.fallout

import app.util.StatusBarHelper
import app.events.EventNames
import app.config.AppConfig
import EllaVio.EventReporter
import app.viewbinding.ActivityPoiResultBinding
import ad.cache.AdEventListener
import ad.cache.AdFlyweight
import ad.cache.AdValidator
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager
import app.ads4.AppPolicy
import app.address.ui.Station as PoiResultData
import app.address.ui.PoiResultListener
import app.adapter.ItemAdapter
import app.api.ApiError
import app.base.BaseActivity
import app.base.OnItemClickListener
import app.address.ui.PoiSearchViewModel
import app.dialog.PremiumChecker
import app.mapnav.MapChooserDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * POI（兴趣点）搜索结果展示 Activity
 *
 * 实现 [PoiResultListener] 接口，接收 POI 数据加载回调。
 */
class PoiResultActivity : BaseActivity(), PoiResultListener {

    // 视图绑定（懒加载）
    override val binding: ActivityPoiResultBinding by lazy {
        ActivityPoiResultBinding.inflate(layoutInflater)
    }

    // POI 结果列表适配器（懒加载）
    val adapter: ItemAdapter by lazy {
        ItemAdapter(this)
    }

    // POI 搜索 ViewModel
    override val viewModel: PoiSearchViewModel by viewModels()

    // 地图选择弹出对话框（懒加载）
    val mapChooserBottomDialog: MapChooserDialog by lazy {
        MapChooserDialog()
    }

    /**
     * 获取事件名称前缀
     * 用于广告事件上报。
     */
    override fun getScreenName(): String = StringHelper.decode("", "")

    /**
     * The count text shows the size of this call's list only, so a page of 10 results shows 10
     * whatever is already in the adapter. When the list is null, the adapter is not touched.
     */
    override fun onPoiResultsLoaded(poiResultDataList: List<PoiResultData>?, page: Int) {
        binding.countText.text = "${poiResultDataList?.size}${""}"
        poiResultDataList?.let {
            adapter.addItems(it)
        }
    }

    /**
     * 初始化页面
     * - 设置全屏显示
     * - 绑定关闭按钮事件
     * - 从 Intent 中提取城市名，发起 POI 搜索
     * - 设置 RecyclerView 适配器和列表项点击监听
     * - 根据配置和守卫状态决定是否加载广告
     */
    override fun initViews() {
        // 切换为全屏模式
        StatusBarHelper.setStateBarTrans(this, true)

        // 绑定关闭按钮事件
        binding.closeButton.setOnClickListener { finish() }

        // 从 Intent 获取城市名并发起搜索
        val cityName = intent.getStringExtra(StringHelper.decode("", ""))
        // The search only runs when the Intent carries the extra, so without it the list stays as
        // the adapter starts.
        cityName?.let { searchCity(it) }

        // 绑定 RecyclerView 适配器和点击监听
        binding.recyclerView.adapter = adapter
        // Each tap passes the tapped station's address, latitude and longitude to a fresh dialog
        // instance, which is shown on the activity's fragment manager.
        adapter.itemClickListener = object : OnItemClickListener<PoiResultData> {
            override fun onItemClick(t: PoiResultData) {
                // 点击 POI 项时弹出地图选择对话框
                mapChooserBottomDialog
                    .newInstance(t.address, t.latitude, t.longitude)
                    .show(supportFragmentManager, StringHelper.decode("", ""))
            }
        }

        // 广告加载链：检查配置开关 → 守卫检查 → 高级用户检查
        if (AppConfig.isEnabled() && !AppPolicy.isBlocked() && !PremiumChecker.getPremiumStatus()) {
            // The coroutine belongs to lifecycleScope, so it is cancelled if the activity is
            // destroyed before the two-second delay ends, and loadAd is then never called.
            lifecycleScope.launch {
                // 延迟 2 秒后加载广告
                delay(2000L)
                loadAd()
            }
        }
    }

    /**
     * 搜索城市 POI 数据
     * @param city 城市名称
     */
    fun searchCity(city: String) {
        // The request always asks for page 1, and this activity is the listener that receives the
        // results in onPoiResultsLoaded.
        viewModel.searchPois(StringHelper.decode("", ""), city,
            StringHelper.decode("", ""), 1, this)
    }

    /**
     * 加载广告
     * 从广告管理器中加载广告，并在容器中展示。
     */
    fun loadAd() {
        // lifecycleScope is handed to the manager, so its loading work is tied to this activity's
        // lifecycle.
        AdSlotManager.getLazyInstance().loadAd(
            1020,
            callback = object : AdLoadCallback {
                override fun onAdLoaded(adFlyweight: AdFlyweight) {
                    // 上报广告请求成功事件
                    EventReporter
                        .recordEvent(EventNames.eventName(getScreenName(), "_internal_fallout"))
                    // Right after one ad loads, another ad is requested for the same slot 1020.
                    AdSlotManager.getLazyInstance().preloadAd(1020)
                    // 将广告展示到容器中
                    adFlyweight.show(this@PoiResultActivity, binding.adContainer,
                        object : AdEventListener {
                            override fun onAdClicked() {
                                EventReporter
                                    .trackEvent(EventNames.eventName(getScreenName(), "_internal_click"))
                            }

                            override fun onAdShown() {
                                EventReporter
                                    .sendEvent(EventNames.eventName(getScreenName(), "_internal_show"))
                            }

                            override fun onAdError(adError: ApiError) {
                                EventReporter.pushEvent(
                                    EventNames.eventName(getScreenName(), "_internal_failure"))
                            }

                            // Of the reported values, only uuid, adId and requestId are passed to
                            // the validator. The event is then recorded with the _internal_close
                            // suffix.
                            override fun onAdReported(
                                uuid: String, slotId: Int, platformId: Int, adId: String,
                                price: Long, adActivityTime: Long, requestId: String
                            ) {
                                AdValidator.validateParams("", "",
                                    uuid, "", "", adId, "", "", requestId)
                                EventReporter
                                    .traceEvent(EventNames.eventName(getScreenName(), "_internal_close"))
                            }
                        })
                }

                // Loading failure uses the _internal_failed suffix, which keeps it apart from
                // display errors that onAdError reports as _internal_failure.
                override fun onAdFailed() {
                    // 广告加载失败时上报事件
                    EventReporter
                        .recordEvent(EventNames.eventName(getScreenName(), "_internal_failed"))
                }
            },
            scope = lifecycleScope)
    }
}
