package ad.cache

import app.ad.track.Strings
import kotlin.jvm.internal.Intrinsics

object AdValidator {

    @JvmStatic
    fun validateParams(
        adName: String?,
        adEvent: String?,
        productCode: String?,
        adSource: String?,
        positionId: String?,
        adId: String?,
        createId: String?,
        logId: String?,
        gameVersion: String?
    ) {
        // 每个待校验参数的名称由其前面两个字符串解码得到，参数为空时抛出异常
        Intrinsics.checkNotNullParameter(productCode, Strings.decode(adName, adEvent))
        Intrinsics.checkNotNullParameter(adId, Strings.decode(adSource, positionId))
        Intrinsics.checkNotNullParameter(gameVersion, Strings.decode(createId, logId))
    }
}
