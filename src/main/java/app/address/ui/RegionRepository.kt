/*
 * Holds two observable states: the region found by the client's IP city lookup, and a list of
 * PoiData filled from the reply to an address submission. loadRegions stores any non-null lookup
 * result in selectedRegion. submitAddress builds common parameters from the three address parts,
 * adds an entry computed by signBody, and posts them from a coroutine scope obtained for the
 * process lifecycle owner. The reply string goes to ResponseCollector, which writes provinces on
 * code 200 and logs the message otherwise; errors raised in the flow are logged by catch instead.
 */
package app.address.ui

import androidx.lifecycle.ProcessLifecycleOwner
import app.ad.track.Strings
import app.api2.AddressData
import app.api2.PureRequestClient
import app.base.ConfigFlowBuilder
import app.base.JavaClassHelper
import app.base.LifecycleScopes
import app.logger.Logger.AdLogger
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import app.logger.Logger.AdLogger as AnalyticsLogger

object RegionRepository {

    /**
     * Null until a successful reply arrives; a code-200 reply with no data list also writes null
     * here.
     */
    val provinces = MutableStateFlow<List<PoiData>?>(null)
    var selectedRegion = MutableStateFlow<AddressData?>(null)

    // The other names the code reaches this repository by.
    val instance get() = this
    operator fun invoke() = this

    /** 加载区域数据 */
    fun loadRegions() {
        PureRequestClient.instance.fetchIpCity { city ->
            city?.let { selectedRegion.value = it }
        }
    }

    /** 上报地址数据 */
    fun submitAddress(province: String?, city: String?, area: String?) {
        val pureRequestBody = PureRequestClient.instance.run {
            buildCommonParams(
                linkedMapOf(
                    Strings.decode("", "") to province,
                    Strings.decode("", "") to city,
                    Strings.decode("", "") to area,
                )
            ).also {
                // signBody receives the map built so far, so this entry has to be added after
                // buildCommonParams has filled it.
                it[Strings.decode("", "")] = signBody(it)
            }
        }
        // The scope comes from the process-wide lifecycle owner rather than a screen's.
        val lifeOwner = ProcessLifecycleOwner.get()
        LifecycleScopes.getLifecycleScope("", "", lifeOwner, lifeOwner).launch {
            val request = PureRequestClient.instance.postRequest(
                Strings.decode("", ""),
                pureRequestBody
            )
            val parser = JavaClassHelper.typeRefOf(String::class.java)
            ConfigFlowBuilder.buildFlow("", "", parser, request, parser).catch {
                AdLogger.logError(it)
            }.collect(ResponseCollector)
        }
    }

    private object ResponseCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            ChargeStationJson.parseBean(value).let {
                // A null parse result fails this check and takes the else branch, which then logs
                // a null message.
                if (it?.code == 200) {
                    // 请求成功时更新列表
                    provinces.value = it?.data?.dataList
                } else {
                    AnalyticsLogger.log(it?.msg)
                }
            }
        }
    }
}
