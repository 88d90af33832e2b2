/*
 * Reads the device's network state and local addresses through Android system services and
 * java.net interface enumeration, and adds small byte and text helpers. Connection checks come in
 * two forms: getNetworkType reads the older NetworkInfo type codes, while getActiveNetworkType,
 * isConnected, isCellular and isWifi read the NetworkCapabilities of the active network.
 * getActiveNetworkType falls back to getNetworkType when the capabilities API is missing at
 * runtime. The address lookups walk the network interfaces and return an empty string rather than
 * throwing when nothing matches or enumeration fails. The object holds no state, and only
 * getWifiBssid depends on AppContextHolder.appContext being set beforehand.
 */
package app.image

import android.content.Context
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.net.NetworkInfo
import android.net.wifi.WifiInfo
import android.net.wifi.WifiManager
import android.telephony.TelephonyManager
import app.ad.track.Strings
import app.permission.AppContextHolder
import java.io.BufferedInputStream
import java.io.ByteArrayOutputStream
import java.io.FileInputStream
import java.io.IOException
import java.net.InetAddress
import java.net.NetworkInterface
import java.net.SocketException
import java.nio.charset.Charset
import java.util.Collections
import java.util.LinkedList
import java.util.Locale
import kotlin.text.Charsets

object NetworkUtils {

    /**
     * Masks each byte with 255 so negative bytes map into 0..255; for example, -1 becomes 255 and
     * prints as FF. Values below 16 get the padding string first because toHexString omits leading
     * zeros, so 10 alone would print as A. An empty array yields an empty string, never null.
     */
    fun bytesToHex(bytes: ByteArray): String? {
        val str = StringBuilder()
        for (b in bytes) {
            val value = b.toInt() and 255
            if (value < 16) {
                str.append(Strings.obf("", ""))
            }
            str.append(Integer.toHexString(value).uppercase(Locale.getDefault()))
        }

        return str.toString()
    }

    /**
     * Maps the legacy type code: 0 gives CELLULAR, 1 gives WIFI, and any other code or a missing
     * active network gives NONE.
     */
    fun getNetworkType(paramContext: Context): NetworkType {
        val networkinfo = (paramContext.getSystemService(Strings.obf("", "")) as ConnectivityManager).activeNetworkInfo
        if (networkinfo == null) {
            return NetworkType.NONE
        }
        if (networkinfo.type != 0) {
            if (networkinfo.type != 1) {
                return NetworkType.NONE
            }
            return NetworkType.WIFI
        }
        return NetworkType.CELLULAR
    }

    /**
     * Throws NullPointerException through !! when AppContextHolder.appContext is unset, and
     * returns null when there is no connection info.
     */
    fun getWifiBssid(): String? {
        val info = (AppContextHolder.appContext!!.applicationContext
            .getSystemService(Strings.obf("", "")) as WifiManager).connectionInfo
        return info?.bssid
    }

    /**
     * Returns the first non-loopback address of the requested family in enumeration order. The
     * family is decided by whether the text form contains ':'. An IPv6 result loses its zone
     * suffix after '%' and is uppercased, so fe80::1%wlan0 becomes FE80::1. Any exception, or no
     * match, gives an empty string.
     */
    fun getIpAddress(useIPv4: Boolean): String? {
        try {
            val interfaces = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (networkInterface in interfaces) {
                val addresses = Collections.list(networkInterface.inetAddresses)
                for (inetAddress in addresses) {
                    if (inetAddress.isLoopbackAddress) {
                        continue
                    }
                    val sAddr = inetAddress.hostAddress
                    val isIPv4 = sAddr.indexOf(':') < 0
                    if (useIPv4) {
                        if (isIPv4) {
                            return sAddr
                        }
                    } else if (!isIPv4) {
                        val index = sAddr.indexOf('%')
                        return if (index < 0) {
                            sAddr.uppercase(Locale.getDefault())
                        } else {
                            sAddr.substring(0, index).uppercase(Locale.getDefault())
                        }
                    }
                }
            }
        } catch (ignored: Exception) {
        }

        return ""
    }

    /**
     * Unlike getIpAddress, skips interfaces that are down or loopback, uppercases with Locale.ROOT
     * so the result does not depend on the device locale, and catches only SocketException.
     */
    fun getLocalIpAddress(useIPv4: Boolean = true): String {
        try {
            val addrList: LinkedList<InetAddress> = LinkedList<InetAddress>()
            val addr = NetworkInterface.getNetworkInterfaces()
            while (addr.hasMoreElements()) {
                val netWork = addr.nextElement()
                if (!netWork.isUp || netWork.isLoopback) {
                    continue
                }
                val e = netWork.inetAddresses
                while (e.hasMoreElements()) {
                    // addFirst prepends, so addresses are scanned in reverse enumeration order and
                    // a match on the last enumerated interface wins over earlier ones.
                    addrList.addFirst(e.nextElement())
                }
            }
            for (inet in addrList) {
                if (inet.isLoopbackAddress) {
                    continue
                }
                // A null host address is skipped rather than treated as a match.
                val sAddr = inet.hostAddress ?: continue
                val isIPv4 = sAddr.indexOf(':') < 0
                if (useIPv4) {
                    if (isIPv4) return sAddr
                } else {
                    if (!isIPv4) {
                        val index = sAddr.indexOf('%')
                        return if (index < 0) sAddr.uppercase(Locale.ROOT) else sAddr.substring(
                            0,
                            index
                        )
                            .uppercase(Locale.ROOT)
                    }
                }
            }
        } catch (ex: SocketException) {
            ex.printStackTrace()
        }
        return ""
    }

    /**
     *
     * 函数名称：getMacAddress
     * 功能描述：获取MAC地址，有可能返回为空
     * 参数说明：@param interfaceNameString，如：eth1或wlan0，如果传null则默认取第一个查询到的名字
     * 返回类型：String
     */
    fun getMacAddress(interfaceNameString: String?): String? {
        try {
            val all = Collections.list(NetworkInterface.getNetworkInterfaces())
            for (nif in all) {
                if (interfaceNameString != null) {
                    // Names are compared ignoring case; with a null name, the first enumerated
                    // interface is used.
                    if (!nif.name.equals(interfaceNameString, ignoreCase = true)) continue
                }
                // If the chosen interface has no hardware address, the method returns an empty
                // string at once and does not try later interfaces.
                val macBytes = nif.hardwareAddress ?: return ""
                val res1 = StringBuilder()
                for (b in macBytes) {
                    res1.append(String.format(Strings.obf("", ""), b))
                }
                // A zero-length hardware address leaves the builder empty and yields an empty
                // string.
                return if (res1.isNotEmpty()) {
                    // drop the trailing separator
                    res1.deleteCharAt(res1.length - 1)
                    res1.toString()
                } else {
                    ""
                }
            }
        } catch (ex: Exception) {
        }
        return ""
    }

    /**
     * Starts from 2. Subtype 13 gives 4 when not roaming and 2 when roaming. Because && binds
     * tighter than ||, subtypes 3 and 8 give 3 regardless of roaming, while 5 gives 3 only when
     * not roaming. Every other case ends at 2; for example, subtype 8 while roaming gives 3, and
     * subtype 4 while not roaming falls through to 2.
     */
    fun getNetworkGeneration(paramContext: Context, networkInfo: NetworkInfo): Int {
        var i = 2
        val networkType = networkInfo.subtype
        val telephonyManager: TelephonyManager = paramContext.getSystemService(Strings.obf("", "")) as TelephonyManager
        if (networkType == 13) {
            if (!telephonyManager.isNetworkRoaming) {
                return 4
            }
            if (telephonyManager.isNetworkRoaming) {
                return 2
            }
        }
        if (networkType == 3 || networkType == 8 || networkType == 5 && !telephonyManager.isNetworkRoaming) {
            i = 3
            return i
        }
        if (networkType == 1 || networkType == 2 || networkType == 4 && telephonyManager.isNetworkRoaming) {
            i = 2
            return i
        }
        if (networkType != 4 || telephonyManager.isNetworkRoaming) {
        }
        i = 2
        return i
    }

    /**
     * Get a more precise network type.
     *
     * @param context A context to read connection status from.
     * @return 'wifi', 'cellular' or 'none'.
     */
    fun getActiveNetworkType(context: Context): NetworkType {
        // Cellular is checked before Wi-Fi, so a network with both transports reports CELLULAR. An
        // active network with neither transport, such as ethernet, or with null capabilities gives
        // NONE.
        val manager = context.getSystemService(Strings.obf("", "")) as ConnectivityManager
        try {
            if (manager.activeNetwork == null) {
                return NetworkType.NONE
            }
            val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
            if (capabilities != null) {
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
                    return NetworkType.CELLULAR
                }
                if (capabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
                    return NetworkType.WIFI
                }
            }
        } catch (error: NoSuchMethodError) {
            error.printStackTrace()
            // On runtimes without the activeNetwork or capabilities methods, the result comes from
            // the legacy type codes instead.
            return getNetworkType(context)
        }
        return NetworkType.NONE
    }

    /**
     * Returns null instead of throwing when the charset lookup or the encoding fails.
     */
    fun stringToBytes(str: String): ByteArray? {
        return try {
            val charset = Charset.forName(Strings.obf("", ""))
            str.toByteArray(charset)
        } catch (ex: Exception) {
            null
        }
    }

    fun getWifiInfo(context: Context): WifiInfo? {
        val wifiManager = context.applicationContext
            .getSystemService(Strings.obf("", "")) as WifiManager
        return wifiManager.connectionInfo
    }

    // Connected over WIFI, cellular or ethernet
    fun isConnected(context: Context): Boolean {
        // A missing active network yields null capabilities and therefore false, and transports
        // other than these three also give false.
        val manager: ConnectivityManager = context
            .getSystemService(Strings.obf("", "")) as ConnectivityManager
        val networkType = manager.getNetworkCapabilities(manager.activeNetwork)
        return networkType != null && (networkType.hasTransport(
            NetworkCapabilities.TRANSPORT_WIFI
        ) || networkType.hasTransport(
            NetworkCapabilities.TRANSPORT_CELLULAR
        ) || networkType.hasTransport(
            NetworkCapabilities.TRANSPORT_ETHERNET
        ))
    }

    fun isCellular(context: Context): Boolean {
        val manager = context.getSystemService(Strings.obf("", "")) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR) ?: false
    }

    fun isNoNetwork(context: Context): Boolean {
        // Inherits getActiveNetworkType's rules, so an active ethernet network counts as no
        // network here even though isConnected reports it as connected.
        return getActiveNetworkType(context) == NetworkType.NONE
    }

    fun isWifi(context: Context): Boolean {
        val manager = context.getSystemService(Strings.obf("", "")) as ConnectivityManager
        val capabilities = manager.getNetworkCapabilities(manager.activeNetwork)
        return capabilities?.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) ?: false
    }

    @Throws(IOException::class)
    fun readTextFile(filename: String?): String? {
        // Reads the whole file into memory in 1024-byte chunks, and a missing file throws from the
        // FileInputStream constructor before the try block.
        var inputStream = BufferedInputStream(FileInputStream(filename), 1024)
        try {
            val byteArrayOutputStream = ByteArrayOutputStream(1024)
            val buffer = ByteArray(1024) //暂存流数据
            var utf8: ByteArray?
            var length = 0
            var totalRead = 0
            var ignoreBom: Boolean = false
            // The BOM test runs only on the first chunk, because totalRead is zero only before the
            // first write.
            while (inputStream.read(buffer).also { length = it } != -1) { //循环从输入流读取 buffer字节
                // skip a UTF-8 BOM at the start of the file
                if (totalRead == 0 && buffer[0] == 0xef.toByte() && buffer[1] == 0xbb.toByte() && buffer[2] == 0xbf.toByte()) {
                    byteArrayOutputStream.write(buffer, 3, length - 3)
                    ignoreBom = true
                } else {
                    byteArrayOutputStream.write(buffer, 0, length)
                }
                totalRead += length
            } //将读取的输入流写入到输出流

            if (ignoreBom) {
                utf8 = byteArrayOutputStream.toByteArray()
                return String(utf8, Charsets.UTF_8)
            }
            utf8 = byteArrayOutputStream.toByteArray()
            // Kotlin's String(ByteArray) decodes as UTF-8.
            return String(utf8) //将获取的二进制流转成字符串
        } finally {
            try {
                inputStream.close()
            } catch (_: Exception) {
            }
        }
    }
}
