/*
 * Abstract base type that passes the ad request parameters unchanged to the FlyweightAd
 * constructor.
 */
package ad.provider

import ad.cache.AdRequestParams
import ad.cache.FlyweightAd

abstract class BaseAd constructor(adInfo: AdRequestParams) : FlyweightAd(adInfo)
