package app.ads.baidu

import ad.cache.AdRequestParams
import ad.cache.FlyweightAd

abstract class AdBaseAdapter(adInfo: AdRequestParams) : FlyweightAd(adInfo) {

}
