package media

import android.view.View

/** Keeps the banner a screen shows: paused with the screen, released with it. */
class AdMobInterfaceService {
    var bannerView: View? = null

    fun pause() {
        bannerView?.visibility = View.INVISIBLE
    }

    fun release() {
        (bannerView?.parent as? android.view.ViewGroup)?.removeView(bannerView)
        bannerView = null
    }
}
