/*
 * Reads and changes Wi-Fi state through the WifiManager from the app context. It gives the scan
 * results with non-empty SSIDs and one entry per SSID, and it reads and sets whether Wi-Fi is
 * enabled. Each call fetches the manager afresh.
 */
package app.ads4

import android.annotation.SuppressLint
import android.net.wifi.ScanResult
import android.net.wifi.WifiManager
import app.ad.track.Strings
import app.ad.track.StringHelper
import app.permission.AppContextHolder

object WifiHelper {
    @SuppressLint("MissingPermission")
    fun getUniqueScanResults(): List<ScanResult>?{
        val wifiManager = AppContextHolder.getAppContext().applicationContext.getSystemService(StringHelper.decode("", "")) as WifiManager
        // Null scan results give null, and distinctBy keeps the first result for each SSID.
        return wifiManager.scanResults?.filter {
            it.SSID.length>0
        }?.distinctBy { it.SSID }
    }
    fun isWifiEnabled2():Boolean{
        val wifiManager = AppContextHolder.getAppContext().applicationContext.getSystemService(StringHelper.decode("", "")) as WifiManager
       return wifiManager.isWifiEnabled
    }
    fun setWifiEnabled2(enable:Boolean):Boolean{
        val wifiManager = AppContextHolder.getAppContext().applicationContext.getSystemService(StringHelper.decode("", "")) as WifiManager
        // Returns whatever WifiManager.setWifiEnabled reports.
        return  wifiManager.setWifiEnabled(enable)
    }
}
