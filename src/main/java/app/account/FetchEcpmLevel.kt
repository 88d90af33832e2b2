/*
 * Signs the level request, builds a CommonResponse flow from it and collects that flow with
 * EcpmLevelCollector, which passes the level to onResult. Upstream flow errors are logged and
 * swallowed. In that case onResult is not called and the function returns normally.
 */
package app.account

import androidx.core.app.proto.El
import androidx.core.app.proto.Response
import app.base.ConfigFlowBuilder
import http.typeRefOf
import kotlinx.coroutines.flow.catch
import app.logger.Logger.AdLogger as AppLogger
import app.api2.RequestSigner
import app.ad.track.StringHelper

/**
 * 定义一个函数，用于请求用户价值标签
 * @param body 包含请求参数的对象
 * @param onResult 回调函数，用于处理请求结果
 */
suspend  fun fetchEcpmLevel(body: El.GetEcpmLevelReq, onResult: (Int) -> Unit) {
    val request = RequestSigner.buildRequest(StringHelper.decode("", ""), body)
    // The same type reference is passed twice to buildFlow.
    val responseType = typeRefOf(Response.CommonResponse::class.java)
    // 创建请求流
    ConfigFlowBuilder.buildFlow(
        "",
        "",
        responseType,
        request,
        responseType
    )
        .catch { e -> // 捕获异常
            AppLogger.logError("$e") // 记录请求失败日志
        }
        .collect(
            EcpmLevelCollector(onResult)
        )
}
