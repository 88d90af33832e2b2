/*
 * Fetches a remote payload, stores its Base64-decoded JSON in app settings and reads it back as
 * OilPriceDataBean items. fetchData runs the request in the process-wide lifecycle scope, checks
 * the parsed SimpleResponse, saves the decoded data through storeJson and reports to the one
 * registered IHttpState. loadItems only sees what the last stored fetch saved.
 */
package app.http

import android.app.Application
import android.util.Base64
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.logger.Logger.AdLogger as AnalyticsLogger
import app.base.AppResourceViewModel
import app.core.IHttpState
import app.core.handleCallAsFlow
import app.network.ServiceLocator
import app.settings.AppSettings
import java.text.SimpleDateFormat
import java.util.LinkedHashMap
import java.util.Locale
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import org.json.JSONException
import app.permission.ToastUtil

class RemoteViewModel(application: Application) : AppResourceViewModel(application) {

    /**
     * Shared settings key for storeJson and loadCachedJson, so both address the same stored entry.
     */
    val storageKey = Strings.getDecodedString("", "")
    val dateFormat = SimpleDateFormat(Strings.getDecodedString("", ""), Locale.CHINA)

    /**
     * When nothing is stored under storageKey, the parser receives the empty default.
     */
    @Throws(JSONException::class)
    fun loadItems(): List<OilPriceDataBean>? {
        val jsonData = loadCachedJson()
        return OilPriceDataBean.fromJsonList(jsonData)
    }


    fun loadCachedJson(): String {
        return AppSettings.getInstance().getString(storageKey, "")
    }

    private fun storeJson(jons: String) {
        AppSettings.getInstance().putString(storageKey, jons)
    }

    /**
     * Only one listener is kept; a later setHttpState replaces it, and while it is null results go
     * unreported.
     */
    private var callback: IHttpState<Unit>? = null

    fun setHttpState(iHttpState: IHttpState<Unit>) {
        callback = iHttpState
    }

    fun fetchData() {
        // 获取应用的生命周期拥有者（全局唯一）
        val processLifecycleOwner = ProcessLifecycleOwner.get()

        // 在生命周期协程中启动网络请求
        processLifecycleOwner.lifecycleScope.launch {
            // In ProcessLifecycleOwner's scope the request outlives this ViewModel; errors thrown
            // by the flow are logged in catch, and no callback method runs.
            ServiceLocator.resolve(Strings.getDecodedString("", ""))
                .build(LinkedHashMap())
                .handleCallAsFlow<String, String>()
                .catch {
                    // 异常处理
                    AnalyticsLogger.log("${it.message}")
                }
                .collect { result ->
                    // 解析响应数据
                    val simpleResponse = SimpleResponse.fromJsonString(result)
                    if (simpleResponse != null && simpleResponse.code == 200) {
                        // 解码并存储数据
                        val jons = runCatching { Base64.decode(simpleResponse.data, Base64.DEFAULT).toString(Charsets.UTF_8) }.getOrDefault("")
                        if (jons.isNotEmpty()) {
                            storeJson(jons)
                        } else {
                            ToastUtil.showText(StringHelper.decode("", ""))
                        }
                        callback?.success()
                    } else {
                        ToastUtil.showText(StringHelper.decode("", ""))
                        callback?.fail()
                    }
                }
        }
    }
}
