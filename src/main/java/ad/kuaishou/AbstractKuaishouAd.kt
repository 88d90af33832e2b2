package ad.kuaishou

import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import com.kwad.sdk.api.KsScene

abstract class AbstractKuaishouAd(adInfo: AdRequestParams) : FlyweightAd(adInfo) {

    @JvmField
    val sceneLazy = lazy {
        KsScene.Builder(adInfo.platformAdId?.toLong() ?: 0L).run {
            configureBuilder(this).build()
        }
    }

    val scene by sceneLazy

    open fun configureBuilder(builder: KsScene.Builder): KsScene.Builder {
        return builder
    }

    fun formatEcpm(originalECPM: Int?): String = (originalECPM ?: 0).toString()

}
