package app.ads

import android.view.View

interface ExpressAd<T> {

    val adView: View?

    val data: T

    /**
     * 广告信息
     */
    val trackInfo: PlatformAdInfo?
}
