/*
 * Loads an ad into this frame on demand: refresh finds the hosting Activity through the context
 * chain, requests an ad at the view's current width, and on success swaps the frame's children for
 * the ad.
 */
package app.dialog2

import android.app.Activity
import android.content.Context
import android.content.ContextWrapper
import android.util.AttributeSet
import android.widget.FrameLayout
import ad.cache.AdFlyweight
import app.ads3.AdLoadCallback
import app.ads3.AdSlotManager

/** The native ad (slot 1040) at the bottom of a wallet sheet: [refresh] loads one and shows it here. */
class NativeAdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {

    fun refresh() {
        // If no Activity is found in the context chain, no request is made.
        val activity = findActivity() ?: return
        AdSlotManager.instance.loadAd(1040, width, 0, object : AdLoadCallback {
            override fun onAdLoaded(adFlyweight: AdFlyweight) {
                // A load that completes after the activity has begun finishing leaves the view
                // unchanged.
                if (activity.isFinishing) return
                removeAllViews()
                visibility = VISIBLE
                adFlyweight.show(activity, this@NativeAdView)
            }

            override fun onAdFailed() {
                visibility = GONE
            }
        })
    }

    private fun findActivity(): Activity? {
        var c: Context? = context
        while (c is ContextWrapper) {
            if (c is Activity) return c
            c = c.baseContext
        }
        return null
    }
}
