/*
 * A contract for a feed ad that exposes its view, its raw data and its platform tracking info.
 */
package app.ads

import android.view.View

interface ExpressAd {

    fun getAdView(): View?

    fun getData(): Any?

    /**
     * 广告信息
     */
    val trackInfo: PlatformAdInfo?
}
