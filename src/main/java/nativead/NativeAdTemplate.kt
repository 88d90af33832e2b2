/*
 * Builds a self-rendered ad card: a white frame holding the ad's title in dark grey. The card is
 * bound to the ad SDK, which counts exposure and clicks on it.
 */
package nativead

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import com.qq.e.ads.nativ.NativeUnifiedADData

/**
 * 自渲染广告的模板：显示广告标题的卡片；曝光与点击由 SDK 统计(绑定到卡片)
 */
class NativeAdTemplate(adData: NativeUnifiedADData) : NativeAdWrapper(adData) {
    override fun createView(activity: Activity): View {
        val card = FrameLayout(activity)
        card.setBackgroundColor(Color.WHITE)
        val title = TextView(activity)
        title.text = adData.title
        title.setTextColor(Color.DKGRAY)
        title.gravity = Gravity.CENTER_VERTICAL
        // 12dp in pixels; at density 2.0 this gives 24px on each side.
        val padding = (activity.resources.displayMetrics.density * 12).toInt()
        title.setPadding(padding, padding, padding, padding)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT, so the title spans the full width at its
        // own height.
        card.addView(title, FrameLayout.LayoutParams(-1, -2))
        // The whole card is both the bound container and the only clickable view.
        adData.bindAdToView(activity, card, listOf<View>(card))
        return card
    }
}
