/*
 * Supplies the HMS advertising identifier to callers through an IdCallback. isAvailable is true if
 * the HMS client reports an ID or any of three packages is installed. fetchAdvertisingId reads the
 * ID on the IO dispatcher and reports the result through the callback, off the main thread.
 */
package ads.identifier

import android.content.Context
import app.ad.track.Strings
import ads.provider.AdIdProvider
import ads.provider.AdsError
import app.logger.Logger.AdLogger as AdsLog
import ads.provider.IdCallback
import com.huawei.hms.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

// Advertising ID provider using HMS
class AdvertisingIdProvider(private val context: Context) : AdIdProvider {

    override fun isAvailable(): Boolean {
        return try {
            // Because of || short-circuiting, the package lookups run only when the HMS check is
            // false; each runCatching turns a missing package into null instead of an exception.
            AdvertisingIdClient.isAdvertisingIdAvailable(context) ||
                    runCatching { context.packageManager.getPackageInfo(Strings.decode("", ""), 0) }.getOrNull() != null ||
                    runCatching { context.packageManager.getPackageInfo(Strings.decode("", ""), 0) }.getOrNull() != null ||
                    runCatching { context.packageManager.getPackageInfo(Strings.decode("", ""), 0) }.getOrNull() != null
        } catch (e: Exception) {
            AdsLog.log(e)
            false
        }
    }

    override fun fetchAdvertisingId(getter: IdCallback?) {
        // GlobalScope ties the lookup to no lifecycle, and a null getter means the outcome is
        // dropped.
        GlobalScope.launch(Dispatchers.IO) {
            AdsLog.log(Strings.decode("", ""))
            val adInfo: AdvertisingIdClient.Info? = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (adInfo == null) {
                getter?.onError(AdsError(Strings.decode("", "")))
            } else {
                // When the user has limited ad tracking, the ID is withheld and reported as an
                // error.
                if (adInfo.isLimitAdTrackingEnabled) {
                    getter?.onError(AdsError(Strings.decode("", "")))
                } else {
                    AdsLog.log(Strings.decode("", ""))
                    getter?.onSuccess(adInfo.id)
                }
            }
        }
    }

}
