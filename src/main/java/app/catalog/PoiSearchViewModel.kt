/*
 * Builds a fixed list of POI categories and runs paged POI searches whose results go to a
 * PoiResultListener. searchPoi puts the query into an ordered map, adds the common parameters and
 * a signature, and logs the result. It then launches a request on the process-wide lifecycle
 * scope. A response with code 200 is mapped to POIs and passed on; any other response shows its
 * message as a toast.
 */
package app.catalog

import android.app.Application
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ad.track.StringHelper
import app.address.ui.PoiResultListener
import app.api2.PureRequestClient
import app.base.AppResourceViewModel
import app.base.ConfigFlowBuilder
import app.base.JavaClassHelper
import app.channel.ChannelManager
import app.flight.SaleTimeBean
import app.logger.Logger as AppLogger
import app.permission.ToastUtil
import app.stats.AppStatsReporter
import neo.android.ctscroge.tjb.R
import app.device.DeviceIds
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import app.poi.ResponseParser as ApiResponseParser

/**
 * 提供 POI 分类列表，并发起分页 POI 查询，将结果回调给 [PoiResultListener]。
 */
class PoiSearchViewModel(application: Application) : AppResourceViewModel(application) {

    /**
     * Each of the 21 entries pairs a decoded value with a string resource, in a fixed order that
     * the UI can show as-is.
     */
    val categories = arrayListOf(
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A228pAp9ppp)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.AA401vvvvv9)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.AAaaaaa9859)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.AAjj9516jjj)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.AAp9p274ppp)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.AApp161ppp9)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.AAvv156vvv9)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.AAyy336y9yy)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.Aa9534aaaaA)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A557gggA9gg)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A569aaAa9aa)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A746yAyyyy9)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A874j9jjjAj)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A9A201ggggg)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A9Axx4xxx)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A9l313lllAl)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A9mmmAmm751)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A9mmmm415Am)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.A9ppppA898p)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.AA9795lllll)),
        SaleTimeBean(StringHelper.decode("", ""), getString2(R.string.AA9z20zzzz)),

        )

    /**
     * Returns at once, because the request runs in a coroutine. The listener is called only on a
     * parsed code-200 response, so a failed request or a non-200 response never reaches it.
     */
    fun searchPoi(
        mapPurveyor: String,
        city: String,
        keyword: String?,
        page: Int,
        poiResultListener: PoiResultListener
    ) {

        // linkedMapOf keeps insertion order, so the parameters come out in the order they are put,
        // including in the logged text.
        val params = linkedMapOf<String, Any?>().apply {
            put(StringHelper.decode("", ""), mapPurveyor)
            put(StringHelper.decode("", ""), keyword)
            put(StringHelper.decode("", ""), city)
            val deviceIdKey = StringHelper.decode("", "")
            // The stats reporter must be prepared before DeviceIds.deviceId is read on the next
            // line, so keep this call above it.
            AppStatsReporter.getInstance().prepare()
            put(deviceIdKey, DeviceIds.deviceId)
            put(StringHelper.decode("", ""), ChannelManager.INSTANCE.getChannel())
            put(StringHelper.decode("", ""), page)
            put(StringHelper.decode("", ""), 20)
        }

        // 公共参数上追加签名
        val final = PureRequestClient.INSTANCE.let {
            // The signature is worked out from the common parameters before its own entry is
            // added, so it does not cover itself.
            val commonParams = it.buildCommonParams(params)
            commonParams.put(StringHelper.decode("", ""), it.signBody(commonParams))
            commonParams
        }

        AppLogger.AdLogger.tag(StringHelper.decode("", "")).log(final.toString())

        val owner = ProcessLifecycleOwner.get()
        // The process lifecycle scope is not cancelled when this view model is cleared. The
        // callback can therefore run after the screen that asked for it has gone.
        owner.lifecycleScope.launch {
            val request = PureRequestClient.INSTANCE.createRequest(
                StringHelper.decode("", ""),
                final,
            )
            val typeRef = JavaClassHelper.typeRef(String::class.java)
            ConfigFlowBuilder.buildFlow("", "", typeRef, request, typeRef)
                .catch { exception ->
                    AppLogger.AdLogger.tag(
                        StringHelper.decode(
                            "",
                            ""
                        )
                    ).error(exception)
                }
                .collect { result ->
                    AppLogger.AdLogger.tag(StringHelper.decode("", "")).log("$result")
                    // If the parser returns null, the code check fails and the else branch shows a
                    // toast built from a null message.
                    val body = ApiResponseParser.parse(result)
                    if (body?.code == 200) {
                        body.data?.items?.forEach {
                            AppLogger.AdLogger.tag(StringHelper.decode("", "")).log("$it")
                        }
                        // mapped is null when data or items is null, and the listener still
                        // receives that null along with the page.
                        val mapped = body.data?.items?.map { ApiResponseParser.toPoi(it) }
                        poiResultListener.onPoiResultsLoaded(mapped, page)
                    } else {
                        ToastUtil.showText(
                            body?.message
                        )
                    }
                }
        }
    }
}

// The hook before the device id is read (hands the queued events on).
private fun AppStatsReporter.prepare() = decode()
