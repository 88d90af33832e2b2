/*
 * Stateless singleton that, on a 200 code, only parses the payload as GetMarketingResp and
 * discards the result.
 */
package app.account

import androidx.core.app.proto.GetMarketingRisk
import androidx.core.app.proto.Response
import kotlinx.coroutines.flow.FlowCollector

object MarketingResponseCollector : FlowCollector<Response.CommonResponse> {

    override suspend fun emit(value: Response.CommonResponse) {
        handleResponse(value)
    }

    private suspend fun handleResponse(response: Response.CommonResponse) {
        // Parsing still throws on a bad payload, and that throw escapes collect instead of
        // reaching the upstream catch.
        if (response.code == 200) {
            // The parsed response is not used any further
            GetMarketingRisk.GetMarketingResp.parseFrom(response.data.value.toByteArray())
        }
    }
}
