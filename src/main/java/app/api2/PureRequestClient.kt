/*
 * Fetches the city for the device's IP from a remote endpoint and passes the parsed address to a
 * callback. fetchIpCity builds a parameter map through buildCommonParams, signs it with signBody,
 * and stores that signature in the map under its own key. It then creates the request with
 * createRequest and collects the response on a coroutine in the process lifecycle scope.
 * ResponseCollector parses each emitted string and calls back only for code 200. The fields are
 * decoded once when the object initialises, while map keys are decoded at each use.
 */
package app.api2

import androidx.lifecycle.ProcessLifecycleOwner
import app.report.AdEventDispatcher
import app.logger.Logger.AdLogger as AnalyticsLogger
import app.annotation.ApiNameAnnotation
import app.base.ConfigFlowBuilder
import app.base.LifecycleScopes
import app.base.JavaClassHelper
import app.time.ServerTimeSync
import app.logger.Logger.AdLogger as AppLogger
import app.service.ApiRequest
import app.service.ServiceLocator
import app.ad.track.Strings as StringDecoder
import app.ad.track.StringHelper
import app.permission.AppContextHolder
import device.integrity.DeviceIdProvider
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch
import okio.ByteString.Companion.encodeUtf8

object PureRequestClient {

    @JvmField
    @ApiNameAnnotation(name = "TestPureUrl")
    val testPureUrl = StringDecoder.decode("", "")

    @JvmField
    @ApiNameAnnotation(name = "PureUrl")
    val pureUrl = StringDecoder.decode("", "")

    @JvmField val encodedString1 = StringDecoder.decode("", "")
    @JvmField val encodedString2 = StringDecoder.decode("", "")
    @JvmField val encodedString3 = StringDecoder.decode("", "")
    @JvmField val encodedString4 = StringDecoder.decode("", "")
    @JvmField val encodedString5 = StringDecoder.decode("", "")
    @JvmField val encodedString6 = StringDecoder.decode("", "")
    @JvmField val encodedString7 = StringDecoder.decode("", "")
    @JvmField val encodedString8 = StringDecoder.decode("", "")
    @JvmField val encodedString9 = StringDecoder.decode("", "")
    @JvmField val encodedString10 = StringDecoder.decode("", "")
    @JvmField val encodedString11 = StringDecoder.decode("", "")
    @JvmField val encodedString12 = StringDecoder.decode("", "")
    @JvmField val encodedString13 = StringDecoder.decode("", "")
    @JvmField val encodedString14 = StringDecoder.decode("", "")
    @JvmField val encodedString15 = StringDecoder.decode("", "")
    @JvmField val encodedString16 = StringDecoder.decode("", "")
    @JvmField val encodedString17 = StringDecoder.decode("", "")
    @JvmField val encodedString18 = StringDecoder.decode("", "")
    @JvmField val encodedString19 = StringDecoder.decode("", "")
    @JvmField val encodedString20 = StringDecoder.decode("", "")
    @JvmField val encodedString21 = StringDecoder.decode("", "")
    @JvmField val encodedString22 = StringDecoder.decode("", "")
    @JvmField val encodedString23 = StringDecoder.decode("", "")
    @JvmField val encodedString24 = StringDecoder.decode("", "")
    @JvmField val encodedString25 = StringDecoder.decode("", "")
    @JvmField val appMarker = StringDecoder.decode("", "")

    fun fetchIpCity(onResponse: (AddressData?) -> Unit) {
        val baseline = linkedMapOf<String, Any>()
        baseline[StringDecoder.decode("", "")] = ""
        val payload = buildCommonParams(baseline)
        val digestKey = StringDecoder.decode("", "")
        // The signature is computed before its own key is inserted, so the digest never covers
        // itself.
        payload[digestKey] = signBody(payload)
        val owner = ProcessLifecycleOwner.get()
        // The work runs asynchronously in the process-wide lifecycle scope, so fetchIpCity returns
        // at once and onResponse fires later, if at all.
        LifecycleScopes.getLifecycleScope("", "", owner, owner).launch {
            val request = createRequest(StringDecoder.decode("", ""), payload)
            val type = JavaClassHelper.typeRef(String::class.java)
            val flow = ConfigFlowBuilder.buildFlow("", "", type, request, type)
                .catch { }
            flow.collect(ResponseCollector(onResponse))
        }
    }

    /**
     * MD5 over the key-sorted "key=value" pairs joined by '&' (two keys left out),
     * followed by one value looked up from the same map.
     */
    fun signBody(pureRequestBody: LinkedHashMap<String, Any>): String {
        // Sorting by natural String order makes the signature independent of insertion order:
        // {b=2, a=1} yields "a=1&b=2&" here.
        val sortedMap = pureRequestBody.toSortedMap()
        var signString = ""
        for (entry in sortedMap.entries) {
            if (entry.key != StringDecoder.decode("", "") && entry.key != StringDecoder.decode("", "")) {
                signString += (entry.key + "=" + entry.value + "&")
            }
        }
        // Drops the trailing '&'. This assumes at least one pair survived the filter, since with
        // none, substring(0, -1) throws.
        val key1Value = signString.substring(0, signString.length - 1)
        // If that key is absent, string concatenation appends the text "null" rather than failing.
        val key2Value = sortedMap[StringDecoder.decode("", "")]
        // okio returns the MD5 as 32 lowercase hex characters.
        return ("" + key1Value + key2Value + "").encodeUtf8().md5().hex()
    }

    /**
     * Bridges the flow to the callback, with one parse and at most one callback per emitted
     * string.
     */
    private class ResponseCollector(
        val onResponse: (AddressData?) -> Unit
    ) : FlowCollector<String> {
        override suspend fun emit(value: String) {
            val parsed = parseRecord(value)
            // A string that cannot be parsed, or any code other than 200, is reported with the
            // message, or null when parsing failed, and is dropped.
            if (parsed == null || parsed.code != 200) {
                AnalyticsLogger.reportError(parsed?.msg)
                return
            }
            AppLogger.withTag(StringHelper.decode("", ""))
                .info("ip城市 response:${parsed.data}")
            onResponse.invoke(parsed.data)
        }
    }

    // The other names the code calls this client and its request builder by.
    val instance: PureRequestClient get() = this
    val INSTANCE: PureRequestClient get() = this
    fun postRequest(endpoint: String, params: Map<String, Any>): ApiRequest = createRequest(endpoint, params)

    /**
     * Every request is a POST with params as the body, built from a fresh factory call per
     * invocation.
     */
    fun createRequest(endpoint: String, params: Map<String, Any>): ApiRequest {
        return ServiceLocator.factory.create(endpoint).build().post(params)
    }

    /** The common parameters with extras whose values may be missing (sent as ""). */
    @JvmName("buildCommonParamsOf")
    fun buildCommonParams(extra: Map<String, Any?>?): LinkedHashMap<String, Any> =
        buildCommonParams(extra?.mapValues { it.value ?: "" })

    /**
     * Common fields are inserted first in a fixed order, then extras, so an extra with the same
     * key overwrites the common value while keeping its original position.
     */
    fun buildCommonParams(extra: Map<String, Any>?): LinkedHashMap<String, Any> {
        val appPair = StringDecoder.decode("", "") to appMarker
        // Server-synced elapsed time is divided by 1000 to give seconds.
        val timePair = StringDecoder.decode("", "") to ServerTimeSync.instance.elapsedMillis() / 1000
        val deviceKey = StringDecoder.decode("", "")
        // Each parameter build triggers this report as a side effect.
        AdEventDispatcher.getInstance().report()
        val deviceId = DeviceIdProvider.deviceId()
        // Requires AppContextHolder.appContext to be set beforehand. Otherwise the !! throws.
        val packageName = AppContextHolder.appContext!!.packageName
        // Falls back to the package name when no device id is available.
        val devicePair = deviceKey to (deviceId ?: packageName)
        val packagePair = StringHelper.decode("", "") to AppContextHolder.appContext!!.packageName
        val versionKey = StringDecoder.decode("", "")
        val packageManager = AppContextHolder.appContext!!.packageManager
        val versionCode = packageManager.getPackageInfo(AppContextHolder.appContext!!.packageName, 0).versionCode
        val params = linkedMapOf<String, Any>(
            appPair,
            timePair,
            devicePair,
            packagePair,
            versionKey to versionCode
        )
        // A null extra map leaves only the five common pairs.
        if (extra != null) {
            params.putAll(extra)
        }
        return params
    }
}
