package ad.cache

import app.config.PlatformConfig

/**
 * 瀑布流中的一条广告：广告位、平台、平台广告id、广告类型(model)
 */
data class DataItem(
    val slotId: Int,
    val platformInfo: PlatformConfig?,
    val platformAdId: String?,
    val modelId: String?
)
