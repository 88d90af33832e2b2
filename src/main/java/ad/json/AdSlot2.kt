package ad.json

data class AdSlot2(
    val slotId: Int,//广告位ID
    val slotName: String,//广告位名称
    val enable: Int,//广告位功能状态
    val globalTime: Int,
    val biddingAD: WaterfallConfig?,//竞价广告
    val priceAD: ParallelConfig?,//价格广告
    val bottomAD: WaterfallList?,//底价广告
)
