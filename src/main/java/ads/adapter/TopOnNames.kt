/*
 * Gives the TopOn adapters names for the cluster's current strategy, for AdSlot2's bidding, price
 * and bottom ad lists and their records, and for the bidding-info switch. It also includes a
 * reflection helper that collects every field declared along an object's class chain.
 */
package ads.adapter

import ad.cache.FlyweightAd
import ad.json.AdRecord
import ad.json.AdSlot2
import ad.json.ParallelConfig
import ad.json.WaterfallConfig
import ad.json.WaterfallList
import app.cluster.ClusterConfig
import app.cluster.ClusterManager
import com.anythink.core.api.ATAdInfo
import java.lang.reflect.Field

// The TopOn adapters' names for the strategy, the config and the platform id mapping

fun resolveAdSlotId(adInfo: ATAdInfo?, fallback: Int?): Int = adInfo.resolveAdSlotId(fallback)

// 当前广告策略
val ClusterManager.adConfig
    get() = resolveStrategy()

// 竞价、价格、底价三层的广告列表
val AdSlot2.primarySlot: WaterfallConfig?
    get() = biddingAD

/**
 * The price list is a ParallelConfig and the bottom list a WaterfallList. Each can be null when
 * the slot has no such list.
 */
val AdSlot2.secondarySlot: ParallelConfig?
    get() = priceAD

val AdSlot2.tertiarySlot: WaterfallList?
    get() = bottomAD

/**
 * All three list types expose their waterfall in the same way; a null list or null entries pass
 * through unchanged.
 */
val WaterfallConfig.records: List<AdRecord?>?
    get() = waterfall

val ParallelConfig.records: List<AdRecord?>?
    get() = waterfall

val WaterfallList.records: List<AdRecord?>?
    get() = waterfall

/**
 * Returns the record's platformId.
 */
val AdRecord.platform: Int
    get() = platformId

// 是否向 TopOn 传递竞价信息
val ClusterConfig.isEnabled: Boolean
    get() = biddingInfoTransferConfig?.isEnabled == true

// 对象及其父类声明的全部字段
fun Any.getAllFields(): List<Field> {
    // Fields are gathered subclass first. Each class contributes its declaredFields, including
    // private and static ones, so no field is added twice.
    val fields = mutableListOf<Field>()
    var cls: Class<*>? = javaClass
    // The walk ends after Object, whose superclass is null.
    while (cls != null) {
        fields.addAll(cls.declaredFields)
        cls = cls.superclass
    }
    return fields
}

// 平台失败上报(按平台、广告位、价格、错误码)
fun FlyweightAd.onMediaError(adSlotId: Int, rPlacementId: String, value: Int, code: Int, message: Int, msg: String) =
    onMediaError(adSlotId, rPlacementId, value, code, message, msg)

// 触发 TopOn 平台过滤的错误码组合("code,subcode")：配置未下发时为空
val ClusterConfig.filterKeys: String?
    get() = null
