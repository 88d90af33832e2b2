/*
 * Builds a strategy request that carries the common parameters and sends it from a coroutine in
 * the process-wide lifecycle scope. The typed reply flows into a private collector. The collector
 * checks the response code, then parses and decrypts the strategy and passes it to the cluster
 * SDK. Each path reports its outcome through the success or failure callback.
 */
package app.alnolix

import androidx.core.app.proto.AdSetting
import androidx.core.app.proto.Response
import androidx.lifecycle.ProcessLifecycleOwner
import api.ApiClient
import app.api2.ParamsProvider
import app.base.ConfigFlowBuilder
import app.base.JavaClassHelper
import app.base.LifecycleScopes
import app.cluster.ClusterSdk
import format.CellIdFormatter
import app.logger.Logger.AdLogger as AppLogger
import app.ad.track.StringHelper
import text.TextConcat
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

object AlnoLixFetcher {

    /** Requests the ad strategy and hands the result to the cluster SDK. */
    fun fetchStrategy(onSuccess: () -> Unit, onFailed: () -> Unit) {
        AppLogger.d(StringHelper.decode("", ""))
        val request = AdSetting.GetAlnoLixRequest.newBuilder()
            .setCommon(ParamsProvider.buildCommonParams())
            .build()

        // The process lifecycle owner is passed for both owner arguments of the scope lookup.
        val owner = ProcessLifecycleOwner.get()
        LifecycleScopes.getLifecycleScope("", "", owner, owner).launch {
            val s = StringHelper.decode("", "")
            val body = ApiClient.baseFeeUrl(s, request)
            val type = JavaClassHelper.typeRef(Response.CommonResponse::class.java)
            ConfigFlowBuilder.buildFlow(
                "",
                "",
                type,
                body,
                type
            )
                .catch { e ->
                    AppLogger.d(TextConcat.concat("", e.message))
                    // Only exceptions raised upstream, while the request flow is built or run, end
                    // up here; collection then stops without emitting.
                    onFailed()
                }
                .collect(ResponseCollector(onSuccess, onFailed))

        }
    }

    private class ResponseCollector(
        private val onSuccess: () -> Unit,
        private val onFailed: () -> Unit
    ) : FlowCollector<Response.CommonResponse> {
        override suspend fun emit(value: Response.CommonResponse) {
            // Any exception from parsing, decrypting or selecting the strategy is logged and
            // turned into onFailed, so a bad payload does not escape collect.
            try {
                handleResponse(value)
            } catch (e: Exception) {
                AppLogger.d(TextConcat.concat("", e.message))
                onFailed()
            }
        }

        private fun handleResponse(response: Response.CommonResponse) {
            // Only code 200 counts as success; any other code, such as 500, is logged and ends in
            // onFailed without reading the data.
            if (response.code == 200) {
                // parseFrom throws on malformed bytes, and emit catches that exception.
                val strategy = AdSetting.GetAlnoLixResponse.parseFrom(response.data.value).strategy
                val content = ApiClient.decrypt(strategy)
                AppLogger.d(TextConcat.concat("", content))
                ClusterSdk.selectStrategy(content)
                // onSuccess runs only after the cluster SDK has received the decrypted strategy.
                onSuccess()
            } else {
                AppLogger.d(CellIdFormatter.format("", response.code))
                onFailed()
            }
        }
    }
}
