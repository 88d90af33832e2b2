package com.b.w.ad.gromore.tencent.s2sbidding.adapter

import app.cluster.ClusterManager

// 广点通 S2S 竞价的配置
object GdtS2SCustomerConfig {
    // 广点通(平台 2)的应用 id
    @JvmStatic
    val appId: String
        get() = ClusterManager.instance.getPlatformName(2) ?: ""
}
