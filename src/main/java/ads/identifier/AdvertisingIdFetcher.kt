/*
 * Implements AdIdProvider on top of AdvertisingIdClient: the availability check runs
 * synchronously, while the ID lookup runs in a coroutine on the IO dispatcher and reports back
 * through the optional callback.
 */
package ads.identifier

import android.content.Context
import ads.provider.AdIdProvider
import ads.provider.AdsError
import app.logger.Logger.AdLogger as AdsLog
import ads.provider.IdCallback
import app.ad.track.StringHelper
import com.hihonor.ads.identifier.AdvertisingIdClient
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.launch

class AdvertisingIdFetcher(val context: Context) : AdIdProvider {

    override fun isAvailable() = AdvertisingIdClient.isAdvertisingIdAvailable(context)

    /**
     * Returns immediately, and the callback fires later on an IO worker thread; a null getter
     * means the result is fetched but discarded.
     */
    override fun fetchAdvertisingId(getter: IdCallback?) {
        GlobalScope.launch(Dispatchers.IO) {
            AdsLog.log(StringHelper.decode("", ""))
            val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context)
            if (adInfo == null) {
                getter?.onError(AdsError(StringHelper.decode("", "")))
            } else {
                // A returned info with isLimit set is reported as an error, so onSuccess gets an
                // ID only when info is non-null and isLimit is false.
                if (adInfo.isLimit) {
                    getter?.onError(AdsError(StringHelper.decode("", "")))
                } else {
                    AdsLog.log(StringHelper.decode("", ""))
                    getter?.onSuccess(adInfo.id)
                }
            }
        }
    }

}
