package ad.cache

import app.config.PlatformConfig

/**
 * @property slotId 广告位id
 * @property platformInfo 广告平台
 * @property platformAdId 平台广告id
 * @property adWidth 广告宽度
 * @property adHeight 广告高度
 */
data class AdRequestParams(
    val slotId: Int,
    val platformInfo: PlatformConfig?,
    val platformAdId: String?,
    val modelId: Int?,
    val extra: String?,
    val adWidth: Int,
    val adHeight: Int
)

// 平台广告的附加配置(JSON)
val AdRequestParams.configJson: String?
    get() = extra
