/*
 * Base for Kuaishou ads that builds a KsScene from the platform ad id on first use. Subclasses can
 * adjust the builder before build, and each subclass's loadAd runs after the parent startLoad.
 */
package ad.kuaishou

import ad.cache.AdRequestParams
import ad.cache.FlyweightAd
import com.kwad.sdk.api.KsScene

abstract class AbstractKuaishouAd(adInfo: AdRequestParams) : FlyweightAd(adInfo) {

    @JvmField
    val sceneLazy = lazy {
        // A null platformAdId gives scene id 0, and a non-numeric one makes toLong throw.
        KsScene.Builder(adInfo.platformAdId?.toLong() ?: 0L).run {
            configureBuilder(this).build()
        }
    }

    val scene by sceneLazy

    open fun configureBuilder(builder: KsScene.Builder): KsScene.Builder {
        return builder
    }

    fun formatEcpm(originalECPM: Int?): String = (originalECPM ?: 0).toString()

    // 各快手广告的加载入口(在开始加载的上报之后)
    open fun loadAd() {}

    override fun startLoad() {
        super.startLoad()
        loadAd()
    }

}
