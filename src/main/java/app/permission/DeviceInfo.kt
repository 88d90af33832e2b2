/*
 * Reports the device brand and model from Build, and the current Wi-Fi connection's MAC and IP
 * address through a WifiManager from the application context.
 */
package app.permission

import android.annotation.SuppressLint
import android.content.Context
import android.net.wifi.WifiManager
import android.os.Build
import app.ad.track.StringHelper

class DeviceInfo() {
    fun getBrand(): String {
        return Build.BRAND
    }

    fun getModel(): String {
        return Build.MODEL
    }

    @SuppressLint("HardwareIds")
    fun getMacAddress2(context: Context): String {
        // The service name comes from StringHelper.decode, and the cast fails at runtime if the
        // result is not a WifiManager.
        val wifiManager = context.applicationContext.getSystemService(StringHelper.decode("", "")) as WifiManager
        return wifiManager.connectionInfo.macAddress
    }

    fun getIpAddress2(context: Context): String {
        val wifiManager = context.applicationContext.getSystemService(StringHelper.decode("", "")) as WifiManager
        // The address is an Int, and the shifts below split it into four bytes: 0x0100A8C0 gives
        // 192, 168, 0, 1.
        val ipAddress = wifiManager.connectionInfo.ipAddress
        // The address is stored little-endian: lowest byte is the first octet.
        return StringHelper.decode("", "").format(ipAddress and 0xFF, ipAddress shr 8 and 0xFF, ipAddress shr 16 and 0xFF, ipAddress shr 24 and 0xFF)
    }
}
