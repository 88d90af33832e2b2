/*
 * Signs protobuf API requests and sends them. messageDigest prints a message as JSON, flattens it
 * into a key-sorted map and passes that map with the application context to Entry.HeartBeat,
 * keeping the first 15 characters of the result. buildCall and buildPreparedCall create a service
 * for the named API, attach a RequestInterceptor and two headers, then issue the call. The first
 * header joins the package name to its version code. The second joins server-synced seconds to the
 * digest. AppContextHolder.appContext must be set before any signing or call, because every read
 * of it uses `!!`.
 */
package app.api2

import app.ad.track.StringHelper
import app.annotation.ApiAnnotation
import app.annotation.ApiNameAnnotation
import app.interceptor.RequestInterceptor
import app.network.ApiService
import app.network.ServiceLocator
import app.permission.AppContextHolder
import app.permission.decryptAesCbc
import app.time.ServerTimeSync
import com.google.okhtp3ex.Entry
import com.google.protobuf.MessageLiteOrBuilder
import app.network.JsonFormat
import java.util.SortedMap
import okio.ByteString.Companion.encodeUtf8
import org.json.JSONObject

object RequestSigner {

    @JvmField val paramName00: String = StringHelper.decode("", "")

    @field:ApiAnnotation @JvmField val apiNameAnnotated: String = StringHelper.decode("", "")

    @field:ApiNameAnnotation(name = "TestBaseUrl") @JvmField val testBaseUrl: String = StringHelper.decode("", "")
    @field:ApiNameAnnotation(name = "BaseFeeUrl") @JvmField val baseFeeUrl: String = StringHelper.decode("", "")

    @JvmStatic
    fun decrypt(param: String): String {
        // The key is fetched from Entry.decode() on each call rather than kept in a field.
        val key = Entry.decode()
        return decryptAesCbc(param, key)
    }

    @JvmStatic
    fun md5(src: String): String? {
        // Hashes the UTF-8 bytes with okio's MD5 and returns 32 lowercase hex characters, so the
        // nullable return type never carries null here.
        return src.encodeUtf8().md5().hex()
    }

    @JvmField val paramName01: String = StringHelper.decode("", "")
    @JvmField val paramName02: String = StringHelper.decode("", "")
    @JvmField val paramName03: String = StringHelper.decode("", "")
    @JvmField val paramName04: String = StringHelper.decode("", "")
    @JvmField val paramName05: String = StringHelper.decode("", "")
    @JvmField val paramName06: String = StringHelper.decode("", "")
    @JvmField val paramName07: String = StringHelper.decode("", "")
    @JvmField val paramName08: String = StringHelper.decode("", "")
    @JvmField val paramName09: String = StringHelper.decode("", "")
    @JvmField val paramName10: String = StringHelper.decode("", "")
    @JvmField val paramName11: String = StringHelper.decode("", "")
    @JvmField val paramName12: String = StringHelper.decode("", "")
    @JvmField val paramName13: String = StringHelper.decode("", "")
    @JvmField val paramName14: String = StringHelper.decode("", "")
    @JvmField val paramName15: String = StringHelper.decode("", "")
    @JvmField val paramName16: String = StringHelper.decode("", "")
    @JvmField val paramName17: String = StringHelper.decode("", "")
    @JvmField val paramName18: String = StringHelper.decode("", "")
    @JvmField val paramName19: String = StringHelper.decode("", "")
    @JvmField val paramName20: String = StringHelper.decode("", "")
    @JvmField val paramName21: String = StringHelper.decode("", "")
    @JvmField val paramName22: String = StringHelper.decode("", "")
    @JvmField val paramName23: String = StringHelper.decode("", "")
    @JvmField val paramName24: String = StringHelper.decode("", "")
    @JvmField val paramName25: String = StringHelper.decode("", "")
    @JvmField val paramName26: String = StringHelper.decode("", "")
    @JvmField val paramName27: String = StringHelper.decode("", "")
    @JvmField val paramName28: String = StringHelper.decode("", "")
    @JvmField val paramName29: String = StringHelper.decode("", "")
    @JvmField val paramName30: String = StringHelper.decode("", "")
    @JvmField val paramName31: String = StringHelper.decode("", "")
    @JvmField val paramName32: String = StringHelper.decode("", "")

    // Flattens the message's JSON (the fields of one nested object are lifted to the top level)
    // into a sorted map and returns the first 15 characters of its signature.
    fun messageDigest(message: MessageLiteOrBuilder): String {
        // These printer options decide which fields and which key spellings reach the signature,
        // so changing them changes every digest.
        val json = JsonFormat.printer()
            .includingDefaultValueFields()
            .preservingProtoFieldNames()
            .print(message)

        // Sorting the keys gives the signer the same order whatever the JSON key order is. A later
        // duplicate overwrites an earlier one, including a nested key that collides with a
        // top-level key.
        val paramsMap = sortedMapOf<String, Any>()
        val jsonObj = JSONObject(json)

        for (key in jsonObj.keys()) {
            // Only the key that matches is expanded, and getJSONObject throws JSONException if its
            // value is not an object.
            if (key == StringHelper.decode("", "")) {
                val nested = jsonObj.getJSONObject(key)
                for (nestedKey in nested.keys()) {
                    // Values are stored as toString() text, so numbers, booleans and arrays enter
                    // the map as their JSON text.
                    paramsMap[nestedKey] = nested.get(nestedKey).toString()
                }
            } else {
                paramsMap[key] = jsonObj.get(key).toString()
            }
        }

        // substring throws StringIndexOutOfBoundsException if the signature is shorter than 15
        // characters.
        return signParams(paramsMap).substring(0, 15)
    }

    fun signParams(paramsMap: SortedMap<String, Any>): String {
        // Throws NullPointerException if the context holder has not been filled yet.
        val ctx = AppContextHolder.appContext!!
        return Entry.HeartBeat(ctx, paramsMap)
    }

    fun buildCall(api: String, message: MessageLiteOrBuilder): ApiService {
        // The digest is computed first, so a failing signature stops the call before any service
        // or header is built.
        val digest = messageDigest(message)

        // The second header is whole seconds followed directly by the 15-character digest. For
        // example, elapsedMillis 12345678 and digest abcdefghijklmno give 12345abcdefghijklmno.
        val apiService = ServiceLocator.factory.create(api)
            .withInterceptor(RequestInterceptor(null))
            .addHeader(
                StringHelper.decode("", ""),
                "${AppContextHolder.appContext!!.packageName}:${AppContextHolder.appContext!!.packageManager.getPackageInfo(AppContextHolder.appContext!!.packageName, 0).versionCode}"
            )
            .addHeader(
                StringHelper.decode("", ""),
                "${ServerTimeSync.instance.elapsedMillis() / 1000}$digest"
            )

        return apiService.call(message)
    }

    fun buildPreparedCall(api: String, message: MessageLiteOrBuilder): ApiService {
        val digest = messageDigest(message)

        // Differs from buildCall only in calling prepare() on the created service before the
        // interceptor and headers are added.
        val apiService = ServiceLocator.factory.create(api)
            .prepare()
            .withInterceptor(RequestInterceptor(null))
            .addHeader(
                StringHelper.decode("", ""),
                "${AppContextHolder.appContext!!.packageName}:${AppContextHolder.appContext!!.packageManager.getPackageInfo(AppContextHolder.appContext!!.packageName, 0).versionCode}"
            )
            .addHeader(
                StringHelper.decode("", ""),
                "${ServerTimeSync.instance.elapsedMillis() / 1000}$digest"
            )

        return apiService.call(message)
    }

    // The other names the code builds a signed call by.
    val instance get() = this
    fun buildRequest(api: String, message: MessageLiteOrBuilder) = buildCall(api, message)
    fun buildApiRequest(api: String, message: MessageLiteOrBuilder) = buildCall(api, message)
    fun buildApiCall(api: String, message: MessageLiteOrBuilder) = buildCall(api, message)
    fun post(api: String, message: MessageLiteOrBuilder) = buildCall(api, message)
    fun request(api: String, message: MessageLiteOrBuilder) = buildCall(api, message)
    /** A call to the "BaseFeeUrl" domain. */
    fun baseFeeUrl(api: String, message: MessageLiteOrBuilder) = buildCall(api, message).onDomain("BaseFeeUrl")
}
