package com.b.w.mobile.ad.parse.parser

import android.content.Context
import androidx.annotation.Keep
import gatherer.ReflectGatherer
import sdk.SdkInitializer
import java.lang.reflect.InvocationTargetException

/**
 * Keep 类不能被混淆
 */
@Keep
object GatherEntry {
    @Throws(ClassNotFoundException::class, IllegalAccessException::class, InvocationTargetException::class)
    fun gather(any: Any?): Map<*, *>? {
        return ReflectGatherer.instance.gather(any)
    }

    fun init(context: Context?, debug: Boolean) {
        config.AD.debug = debug
        SdkInitializer.instance().initialize(context)
    }
}
