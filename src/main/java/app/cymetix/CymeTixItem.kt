/*
 * Wraps one Baidu content data record as an ExpressAd whose data is that record, with no
 * ready-made view and no tracking info.
 */
package app.cymetix

import app.ads.ExpressAd
import app.ads.PlatformAdInfo
import android.view.View
import com.baidu.mobads.sdk.api.IBasicCPUData

/**
 * CPU数据类型二次封装
 * 实现了[ExpressAd]接口
 */
class CymeTixItem(val cpuData: IBasicCPUData) : ExpressAd {
    override fun getData(): Any {
        return cpuData
    }

    override fun getAdView(): View? {
        return null
    }

    override val trackInfo: PlatformAdInfo? get() {
        return null
    }
}
