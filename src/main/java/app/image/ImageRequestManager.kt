package app.image

import android.content.Context
import coil.request.CachePolicy
import coil.request.ImageResult

/**
 * The app's image loader (on coil): AppInitializer.createComponent builds it at start; the first one built is the
 * one [getInstance] and its other spellings hand out (else a default one is made).
 */
class ImageRequestManager private constructor(val imageLoader: coil.ImageLoader) {

    /** Starts loading [request] (into its target); returns at once. */
    fun enqueue(request: ImageRequest) {
        imageLoader.enqueue(request.request)
    }

    fun load(request: ImageRequest) = enqueue(request)

    /** Loads [request] and returns the result (its `drawable`, or the error). */
    suspend fun execute(request: ImageRequest): ImageResult = imageLoader.execute(request.request)

    class Builder(context: Context) {
        private val context = context.applicationContext ?: context
        private var cacheEnabled = true
        var networkConfig: NetworkConfig? = null

        fun setCacheEnabled(enabled: Boolean) = apply { cacheEnabled = enabled }

        fun build(): ImageRequestManager {
            val builder = coil.ImageLoader.Builder(context)
            if (!cacheEnabled) builder.diskCachePolicy(CachePolicy.DISABLED)
            networkConfig?.httpConfig?.let { factory -> builder.okHttpClient { factory.create() } }
            return ImageRequestManager(builder.build()).also { manager ->
                synchronized(Companion) { if (shared == null) shared = manager }
            }
        }
    }

    companion object {
        @Volatile
        private var shared: ImageRequestManager? = null

        @JvmStatic
        fun getInstance(context: Context): ImageRequestManager =
            shared ?: synchronized(this) { shared ?: Builder(context).build() }

        fun with(context: Context) = getInstance(context)
        fun get(context: Context) = getInstance(context)
        fun loaderFor(context: Context) = getInstance(context)
        fun requestManager(context: Context) = getInstance(context)
    }
}
