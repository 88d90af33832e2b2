package ad.cache

import app.ad.track.StringHelper
import kotlin.jvm.internal.Intrinsics

object ArgumentValidator {

    // Throws when a value is null; the reported name is decoded from the two strings before it.
    @JvmStatic
    fun checkAdParams(
        typeName: String,
        typeId: String,
        adId: String?,
        platformName: String,
        platformId: String,
        platformType: String?
    ) {
        Intrinsics.checkNotNullParameter(adId, StringHelper.decode(typeName, typeId))
        Intrinsics.checkNotNullParameter(platformType, StringHelper.decode(platformName, platformId))
    }
}
