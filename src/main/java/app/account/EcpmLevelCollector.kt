/*
 * Collects eCPM level responses: on a 200 code it parses the payload into a level, saves it to
 * settings, publishes it on UserManager.priceLevel, releases the lazy ad slot manager and then
 * calls onResult. Any other code only logs the message.
 */
package app.account

import app.ads3.AdSlotManager
import androidx.core.app.proto.El
import androidx.core.app.proto.Response
import kotlinx.coroutines.flow.FlowCollector
import app.logger.Logger.AdLogger as AppLogger
import app.settings.AppSettings
import EllaVio.EventReporter
import app.ad.track.StringHelper

class EcpmLevelCollector(private val onResult: (Int) -> Unit) : FlowCollector<Response.CommonResponse> {

    override suspend fun emit(value: Response.CommonResponse) {
        handleResponse(value)
    }

    private suspend fun handleResponse(response: Response.CommonResponse) {
        if (response.code == 200) {
            EventReporter.recordEvent(StringHelper.decode("", ""))
            // A malformed payload throws here, after the event is recorded but before anything is
            // stored, so onResult is not called.
            val resp = El.GetEcpmLevelResp.parseFrom(response.data.value.toByteArray())
            // 保存到本地
            AppSettings.getInstance().putInt(StringHelper.decode("", ""), resp.level)
            // The level is saved and published before the ad loader is released, and onResult runs
            // last.
            UserManager.priceLevel.value = resp.level
            // 打印成功日志
            AppLogger.logInfo("请求用户价值标签成功:" + resp.level)
            // 释放广告加载器
            AdSlotManager.getLazyInstance().release()
            // 回调处理结果
            onResult(resp.level)
        } else {
            // 打印错误日志
            AppLogger.logWarn("" + response.msg)
        }
    }
}
