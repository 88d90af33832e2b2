/*
 * Gives subclasses a template for native ad layouts: each supplies a layout resource and a binding
 * step, and inflating into a parent runs that binding at once.
 */
package ads.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.cluster.AppContextHolder

abstract class NativeAdBinder {

    val adViews: MutableList<View> = mutableListOf()

    abstract fun createContainerView(): View

    abstract fun bindNativeData(container: View?, nativeData: CardItem?)

    abstract val layoutResId: Int

    fun inflateNativeAd(parent: ViewGroup, nativeData: CardItem) {
        LayoutInflater.from(AppContextHolder.context)
            .inflate(layoutResId, parent).also {
                bindNativeData(it, nativeData)
            }
    }

    val clickableViews: MutableList<View> = mutableListOf()
}
