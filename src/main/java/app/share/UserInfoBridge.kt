/*
 * Builds a small JSON object for page script holding two entries: the build number and a string
 * resource, each under a key produced by Strings.StringHelper.decode. Any exception while building
 * the object is swallowed, and the caller then receives an empty string.
 */
package app.share

import android.webkit.JavascriptInterface
import app.ad.track.Strings
import app.permission.AppContextHolder
import app.stats.AppStatsReporter
import com.app.mobile.ui.core.R
import device.integrity.DeviceIdProvider
import org.json.JSONObject

class UserInfoBridge {

    /**
     * The annotation lets page script call this method once the bridge is registered on a web
     * view, as WebPageFragment does.
     */
    @JavascriptInterface
    fun getUserInfo(): String {
        var json: String = ""
        try {
            val obj = JSONObject().apply {
                val key = Strings.StringHelper.decode("", "")
                AppStatsReporter.getInstance().decode()
                put(key, "${DeviceIdProvider.BuildInfo.getBuildNumber()}")

                put(
                    Strings.StringHelper.decode("", ""),
                    AppContextHolder.getAppContext().resources.getString(
                        R.string.user_info_value
                    )
                )
            }
            json = obj.toString()
        } catch (e: Exception) {

        }

        // This is still the empty string if any step above threw.
        return json
    }
}
