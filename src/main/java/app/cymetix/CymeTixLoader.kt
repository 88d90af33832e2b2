/*
 * Requests pages of Baidu native content through a lazily built NativeCPUManager and passes them
 * to one DataLoadCallback. loadPage moves the page index forward and refuses new requests until
 * onAdLoaded or onAdError reports back. An error also moves the index back, so the same page is
 * requested next. Pages that arrive before a callback is set are buffered and replayed to it.
 */
package app.cymetix

import ad.provider.getContext
import app.ad.track.Strings
import app.ads.DataLoadCallback
import app.ads.baidu.BaiduAdProvider
import app.cluster.AppContextHolder
import app.logger.Logger.AdLogger as SdkLogger
import com.baidu.mobads.sdk.api.CPUAdRequest
import com.baidu.mobads.sdk.api.CpuLpFontSize
import com.baidu.mobads.sdk.api.IBasicCPUData
import com.baidu.mobads.sdk.api.NativeCPUManager

class CymeTixLoader : NativeCPUManager.CPUAdListener {

    companion object {
        internal const val VIEW_TYPE_ONE = 1001
        internal const val VIEW_TYPE_TWO = 1002
        internal const val VIEW_TYPE_THREE = 1003
    }

    private val idleState = 0
    private val loadingState = 1

    /**
     * Stops requests from overlapping: loadPage starts one only when idle, and both load callbacks
     * set it back to idle.
     */
    private var loadState: Int = idleState

    /**
     * Number of the last page requested. It starts at 0, so the first loadPage asks for page 1.
     */
    var pageIndex: Int = 0
        private set

    private val pageSize: Int = 1022

    private val requestTimeoutMillis: Int = 7000

    private var loadCallback: DataLoadCallback<IBasicCPUData>? = null

    private var loadedItems:MutableList<IBasicCPUData> = mutableListOf()

    /**
     * Built on first use with this loader as its listener, so the request parameters and timeout
     * are set before any loadAd call.
     */
    val cpuManager:NativeCPUManager by lazy{
        val c = AppContextHolder.instance
        NativeCPUManager(c.getContext(), BaiduAdProvider.appSid,this).let {man ->
            val requestParameter = CPUAdRequest.Builder()
                // 设置下载类广告点击打开落地页的策略
                .setDownloadAppConfirmPolicy(2)
                // 向百度传递一个字符串的用户ID
                .setCustomUserId(c.getConfig().config.getUserId())
                .setLpDarkMode(false) // 设置落地页内容页、内容评论页是否开启夜间模式
                .setLpFontSize(CpuLpFontSize.REGULAR) // 设置落地页内容页文字大小
                .build()
            man.setRequestParameter(requestParameter)
            man.setRequestTimeoutMillis(requestTimeoutMillis)
            man
        }
    }

    fun loadPage(isShowAd:Boolean){
        if (loadState == idleState) {
            // Raised before the request goes out, so onAdError has to undo it.
            pageIndex++
            SdkLogger.info(Strings.decode("", "") + pageIndex)
            loadState = loadingState
            cpuManager.loadAd(pageIndex, pageSize, isShowAd)
        }else{
            SdkLogger.error(Strings.decode("", "") + pageIndex)
        }
    }

    fun setLoadCallback(feedLoadCallback: DataLoadCallback<IBasicCPUData>?){
        // Replays pages buffered while no callback was set. The buffer is kept, so a callback set
        // later gets them as well.
        if(feedLoadCallback != null && loadedItems.size > 0){
            feedLoadCallback.onLoadSuccess(loadedItems)
        }
        this.loadCallback = feedLoadCallback
    }



    //加载失败回调
    override fun onAdError(reason: String?, code: Int) {
        SdkLogger.error(Strings.decode("", "") + code + Strings.decode("", "") + reason)
        // Undoes the increment from loadPage. The guard keeps the index from going below 0.
        if(pageIndex > 0){pageIndex--}
        loadState = idleState
        loadCallback?.let {
            it.onLoadError(code,reason)
        }
    }

    //加载成功回调
    override fun onAdLoaded(p0: MutableList<IBasicCPUData>?) {
        SdkLogger.error(Strings.decode("", "") + pageIndex)
        loadState = idleState
        if(p0 != null){
            // With no callback set, the page is stored for setLoadCallback. With one set, it is
            // passed straight on and not stored.
            if(loadCallback == null){
                loadedItems.addAll(p0)
            }else {
                loadCallback?.let {
                    it.onLoadSuccess(p0)
                }
            }
        }else{
            loadCallback?.let {
                it.onLoadError(10001,Strings.decode("", ""))
            }
        }
    }

    //负反馈点击事件
    override fun onDisLikeAdClick(position: Int, reason: String?) {
        SdkLogger.info(Strings.decode("", "") + position + Strings.decode("", "") + reason)
    }

    override fun onExitLp() {
        SdkLogger.info(Strings.decode("", ""))
    }

    //CPU广告落地页回调
    override fun onLpCustomEventCallBack(
        p0: HashMap<String?, Any?>?, p1: NativeCPUManager.DataPostBackListener?
    ) {
        SdkLogger.info(Strings.decode("", "") + p0)
    }

    override fun onVideoDownloadFailed() {
        SdkLogger.warn(Strings.decode("", ""))
    }

    override fun onVideoDownloadSuccess() {
        SdkLogger.info(Strings.decode("", ""))
    }
}
