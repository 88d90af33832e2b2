/*
 * Sends a signed marketing-risk request and drains the response flow into
 * MarketingResponseCollector. Nothing is returned, and the empty catch silently drops upstream
 * flow errors.
 */
package app.account

import androidx.core.app.proto.GetMarketingRisk
import androidx.core.app.proto.Response
import app.base.ConfigFlowBuilder
import http.typeRefOf
import kotlinx.coroutines.flow.catch
import app.api2.RequestSigner
import app.ad.track.StringHelper

suspend fun fetchMarketingRisk(body: GetMarketingRisk.GetMarketingReq) {
    val request = RequestSigner.buildRequest(StringHelper.decode("", ""), body)
    val responseType = typeRefOf(Response.CommonResponse::class.java)
    ConfigFlowBuilder.buildFlow(
        "",
        "",
        responseType,
        request,
        responseType
    )
        .catch { }
        .collect(MarketingResponseCollector)
}
