/*
 * Builds a bid request for one ad placement from app, device and network details, posts it as JSON
 * to bidUrl, and turns the Base64 payload inside the reply into a BidResponse. reportCallback
 * posts a bid result to callbackUrl in the same way. buildBidRequest pulls its device fields from
 * getNetworkType, getMobileNetworkType, getImei and getOsVersion. The two URL fields are mutable
 * shared state, read at the start of each request. Both HTTP methods block the calling thread and
 * catch every exception, printing it instead of passing it on.
 */
package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import ad.provider.config
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Build
import android.telephony.TelephonyManager
import android.webkit.WebSettings
import app.cluster.AppContextHolder
import com.qq.e.comm.managers.GDTAdSdk
import app.ad.track.StringHelper
import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.HttpURLConnection
import java.net.URL
import java.util.Locale
import java.util.TimeZone
import java.util.UUID
import org.json.JSONObject

/**
 * A singleton object, so the URL fields below are process-wide and shared by every caller.
 */
@SuppressLint("HardwareIds")
object GDTS2SRequest {

    @JvmField
    var bidUrl: String = StringHelper.decode("", "")

    /**
     * Read by reportCallback at call time, the same way bidUrl is read by requestBid.
     */
    @JvmField
    var callbackUrl: String = StringHelper.decode("", "")

    @JvmField
    val contentTypeHeader: String = StringHelper.decode("", "")

    fun buildBidRequest(
        context: Context,
        positionId: String,
    ): BidRequest {
        // Each call makes fresh random IDs for both the request and its single impression, so two
        // requests never share an ID. The impression has a floor of 0 and an ad type of 1. The
        // placement ID goes both into the impression and into the getSDKInfo call at the end.
        return BidRequest(
            /*id*/UUID.randomUUID().toString().replace(StringHelper.decode("", ""), ""),
            /*imp*/listOf(
                Imp(
                    /*id*/UUID.randomUUID().toString().replace(StringHelper.decode("", ""), ""),
                    /*bidFloor*/0f,
                    /*bidFloorCurrency*/StringHelper.decode("", ""),
                    /*secure*/null,
                    /*placementId*/positionId,
                    /*adType*/1,
                )
            ),
            /*app*/App(
                /*appId*/GdtS2SCustomerConfig.appId,
                /*bundleId*/context.packageName,
                /*appName*/context.packageManager.getApplicationLabel(context.applicationInfo)
                    .toString(),
            ),
            /*device*/Device(
                /*ua*/WebSettings.getDefaultUserAgent(context),
                /*dtype*/null,
                /*buyeruid*/null,
                /*sh*/context.resources.displayMetrics.heightPixels,
                /*sw*/context.resources.displayMetrics.widthPixels,
                /*connectionType*/getNetworkType(context),
                /*imei*/context.getImei().toString(),
                /*imeiMd5*/SecurityUtils.MD5.digest2HEX(context.getImei()?.lowercase()),
                null,
                /*brand*/Build.BRAND.lowercase(Locale.getDefault()),
                /*model*/Build.MODEL.lowercase(Locale.getDefault()),
                StringHelper.decode("", ""),
                /*osv*/getOsVersion(),
                /*devType*/1,
                /*ipv4*/StringHelper.decode("", ""),
                /*ext*/DeviceExt(
                    /*oaid*/AppContextHolder.instance.config.config.oaid,
                    /*androidId*/AppContextHolder.instance.config.config.androidId,
                    /*timeZone*/TimeZone.getDefault().id,
                )
            ),
            /*users*/listOf(StringHelper.decode("", "")),
            /*ext*/Ext(
                /*gdtBuyerId*/GDTAdSdk.getGDTAdManger().getBuyerId(null),
                /*isPkgInstall*/runCatching {
                    // getPackageInfo throws when the package is not installed; runCatching turns
                    // that into null, so isPkgInstall is false instead of the whole build failing.
                    context.packageManager.getPackageInfo(
                        StringHelper.decode(
                            "",
                            ""
                        ), 0
                    )
                }.getOrNull() != null,
                /*supportDeepLink*/StringHelper.decode("", ""),
                /*isCanUseReadPhoneState*/true,
                /*bidS2S*/false,
                /*sdkInfo*/GDTAdSdk.getGDTAdManger().getSDKInfo(positionId),
            )
        )
    }

    /**
     * SDK levels 24 through 34 each map to a fixed string; any other level, older or newer, falls
     * back to the system's own Build.VERSION.RELEASE.
     */
    fun getOsVersion(): String = when (Build.VERSION.SDK_INT) {
        24 -> StringHelper.decode("", "")
        25 -> StringHelper.decode("", "")
        26 -> StringHelper.decode("", "")
        27 -> StringHelper.decode("", "")
        28 -> StringHelper.decode("", "")
        29 -> StringHelper.decode("", "")
        30 -> StringHelper.decode("", "")
        31 -> StringHelper.decode("", "")
        32 -> StringHelper.decode("", "")
        33 -> StringHelper.decode("", "")
        34 -> StringHelper.decode("", "")
        else -> Build.VERSION.RELEASE
    }

    /**
     * Codes returned: 5 for Wi-Fi, 6 for Ethernet, 9 for anything else, and cellular defers to
     * getMobileNetworkType. From Android 10 (Q) it reads the active network's capabilities; before
     * that it uses activeNetworkInfo. No active network gives null capabilities or null info,
     * which falls to 9. The checks run in order, so a network with both Wi-Fi and cellular
     * transports reports 5.
     */
    fun getNetworkType(context: Context): Int {
        val connectivityManager =
            context.getSystemService(StringHelper.decode("", "")) as ConnectivityManager
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> {
                val network = connectivityManager.activeNetwork
                val capabilities = connectivityManager.getNetworkCapabilities(network)
                when {
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) == true -> 5
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) == true -> getMobileNetworkType(context)
                    capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_ETHERNET) == true -> 6
                    else -> 9
                }
            }

            else -> {
                val networkInfo = connectivityManager.activeNetworkInfo
                when {
                    networkInfo?.type == ConnectivityManager.TYPE_WIFI -> 5
                    networkInfo?.type == ConnectivityManager.TYPE_MOBILE -> getMobileNetworkType(context)
                    networkInfo?.type == ConnectivityManager.TYPE_ETHERNET -> 6
                    else -> 9
                }
            }
        }
    }

    /**
     * From Android 10 a regular app cannot read the device IMEI, so it returns an empty string at
     * once. Without the permission it also returns an empty string. On 8.0 to 9 it reads tm.imei;
     * older versions call a TelephonyManager method by reflection.
     */
    @SuppressLint("SoonBlockedPrivateApi", "MissingPermission")
    fun Context.getImei(): String? {
        val tm = getSystemService(StringHelper.decode("", "")) as TelephonyManager
        return when {
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q -> ""
            checkSelfPermission(StringHelper.decode("", "")) != PackageManager.PERMISSION_GRANTED -> ""
            Build.VERSION.SDK_INT >= Build.VERSION_CODES.O -> tm.imei
            else -> TelephonyManager::class.java.getDeclaredMethod(
                StringHelper.decode(
                    "",
                    ""
                )
            ).invoke(tm) as String
        }
    }

    /**
     * @return 0，表示没有权限
     * 1，表示处于2G
     * 2，3G
     * 3，4G
     * 4,5G
     * 9，其他
     */
    @SuppressLint("MissingPermission")
    fun getMobileNetworkType(context: Context): Int {
        // Example: with the permission granted on an LTE network this returns 3, and on EDGE it
        // returns 1. Only the types listed map to a generation, so any other 3G type, such as
        // HSPA, returns 9, the same as an unknown type. Without the permission it returns 0.
        val tm = context.getSystemService(
            StringHelper.decode(
                "",
                ""
            )
        ) as TelephonyManager
        return if (context.checkSelfPermission(StringHelper.decode("", "")) == PackageManager.PERMISSION_GRANTED) {
            when (tm.networkType) {
                TelephonyManager.NETWORK_TYPE_GPRS,
                TelephonyManager.NETWORK_TYPE_EDGE -> 1 // 2G
                TelephonyManager.NETWORK_TYPE_UMTS -> 2 // 3G
                TelephonyManager.NETWORK_TYPE_LTE -> 3 // 4G
                TelephonyManager.NETWORK_TYPE_NR -> 4 // 5G
                else -> 9
            }
        } else {
            0
        }
    }

    /**
     * Returns null on a non-200 status and on any exception, including network, JSON and Base64
     * errors. So null means "no bid" and also "failed", and callers cannot tell the two apart. On
     * Android's main thread the network call throws, and the catch turns that into null too.
     */
    fun requestBid(bidRequest: BidRequest): BidResponse? {
        var result: BidResponse? = null
        var connection: HttpURLConnection? = null
        try {
            connection = URL(bidUrl).openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = StringHelper.decode("", "")
                doOutput = true
                doInput = true
                useCaches = false
                setRequestProperty(
                    StringHelper.decode("", ""),
                    StringHelper.decode("", "")
                )
                setRequestProperty(
                    StringHelper.decode("", ""),
                    StringHelper.decode("", "")
                )
            }
            // 写入请求体
            connection.outputStream.use { outputStream ->
                OutputStreamWriter(outputStream, Charsets.UTF_8).use { writer ->
                    writer.write(bidRequest.toJson().toString())
                    // The flush happens before use closes the writer and stream. responseCode is
                    // read only after the body is fully written, because reading it is what sends
                    // the request.
                    writer.flush()
                }
            }
            // 读取响应
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                val response = BufferedReader(
                    InputStreamReader(connection.inputStream, Charsets.UTF_8)
                ).use { it.readText() }
                // 解析响应：外层数据中的 payload 为 Base64 编码的竞价响应
                val bidResponse = JSONObject(response).parseBidResponseEnvelope()
                // The reply is decoded in two stages. The outer JSON envelope holds data.payload,
                // a Base64 string. It is decoded to bytes, read as UTF-8 text, and parsed again as
                // JSON into the BidResponse.
                result = Base64Utils.decode(bidResponse.data.payload).toString(Charsets.UTF_8)
                    .let { JSONObject(it) }.parseBidResponse()
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Runs on both success and failure, so the connection is always released whether or
            // not parsing threw.
            connection?.disconnect()
        }
        return result
    }

    /**
     * 上报RTB竞价结果
     */
    fun reportCallback(bidCallbackData: BidCallbackData) {
        // Fire-and-forget: nothing is returned, and failures are only printed, so a lost report is
        // never retried.
        var connection: HttpURLConnection? = null
        try {
            connection = URL(callbackUrl).openConnection() as HttpURLConnection
            connection.apply {
                requestMethod = StringHelper.decode("", "")
                doOutput = true
                doInput = true
                useCaches = false
                setRequestProperty(
                    StringHelper.decode("", ""),
                    StringHelper.decode("", "")
                )
                setRequestProperty(
                    StringHelper.decode("", ""),
                    StringHelper.decode("", "")
                )
            }

            // 写入请求体
            connection.outputStream.use { outputStream ->
                OutputStreamWriter(outputStream, Charsets.UTF_8).use { writer ->
                    writer.write(bidCallbackData.toJson().toString())
                    // The flush comes before the writer closes; the callback JSON must be complete
                    // before responseCode triggers the exchange.
                    writer.flush()
                }
            }

            // 读取响应
            if (connection.responseCode == HttpURLConnection.HTTP_OK) {
                // On a 200 the body is read to the end and thrown away; nothing from the response
                // is used.
                BufferedReader(
                    InputStreamReader(connection.inputStream, Charsets.UTF_8)
                ).use { it.readText() }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        } finally {
            // Releases the connection even when the write or read threw.
            connection?.disconnect()
        }
    }
}
