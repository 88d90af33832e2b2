/*
 * Kept singleton that forwards gather calls to the reflective gatherer's shared instance, and
 * whose init sets a global enabled flag from debug before initializing the SDK with the context.
 */
package com.b.w.mobile.ad.parse.parser

import android.content.Context
import androidx.annotation.Keep
import resolver.FieldGather as ReflectGatherer
import pangle.SdkInitializer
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
        app.AppConfig.enabled = debug
        SdkInitializer.instance().initialize(context)
    }
}
