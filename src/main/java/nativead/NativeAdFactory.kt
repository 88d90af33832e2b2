/*
 * Builds a wrapper reflectively by appending modelId to a decoded class-name prefix.
 */
package nativead

import app.ad.track.StringHelper
import com.qq.e.ads.nativ.NativeUnifiedADData

object NativeAdFactory {
    // Instantiates the wrapper class selected by modelId through reflection.
    fun createAdWrapper(modelId: String?, ad: NativeUnifiedADData): NativeAdWrapper? {
        var wrapper: NativeAdWrapper? = null
        try {
            val cls = Class.forName(StringHelper.decode("", "") + modelId)
            val constructor = cls.getConstructor(NativeUnifiedADData::class.java)
            wrapper = constructor.newInstance(ad) as NativeAdWrapper
        } catch (e: Exception) {
            // ignore instantiation error
        }
        // Returns null if the class is missing, lacks that constructor, or isn't a
        // NativeAdWrapper. A null modelId is appended as "null".
        return wrapper
    }
}
