package app.image

import android.content.Context
import android.widget.ImageView
import androidx.annotation.DrawableRes
import coil.request.CachePolicy
import coil.transform.Transformation

/** One request of the app's image loader ([ImageRequestManager]): what to load, where to, and how. */
class ImageRequest internal constructor(val request: coil.request.ImageRequest) {

    /** Builds an [ImageRequest]; the callers' spellings of each setting all lead to the same coil setting. */
    open class ImageRequestConfig(context: Context) {
        private val builder = coil.request.ImageRequest.Builder(context)

        /** What to load: a URL, a file, a Uri or a resource id. */
        var url: Any? = null
            set(value) {
                field = value
                builder.data(value)
            }
        var data: Any?
            get() = url
            set(value) { url = value }

        fun url(value: Any?) = apply { url = value }
        fun data(value: Any?) = apply { url = value }
        fun setDataSrc(value: Any?) = apply { url = value }

        fun into(view: ImageView) = apply { builder.target(view) }
        fun target(view: ImageView) = into(view)

        fun transform(vararg transformations: Transformation) = apply { builder.transformations(*transformations) }
        fun transformation(transformation: Transformation) = transform(transformation)
        fun transformations(vararg transformations: Transformation) = transform(*transformations)
        fun options(transformation: Transformation) = transform(transformation)

        fun size(width: Int, height: Int) = apply { builder.size(width, height) }
        fun placeholder(@DrawableRes resId: Int) = apply { builder.placeholder(resId) }
        fun crossfade(enabled: Boolean) = apply { builder.crossfade(enabled) }

        /** With false the image is neither read from nor kept in a cache. */
        fun cache(enabled: Boolean) = apply {
            val policy = if (enabled) CachePolicy.ENABLED else CachePolicy.DISABLED
            builder.memoryCachePolicy(policy).diskCachePolicy(policy)
        }
        fun setCacheEnabled(enabled: Boolean) = cache(enabled)

        fun build() = ImageRequest(builder.build())

        class Builder(context: Context) : ImageRequestConfig(context)
    }

    class Builder(context: Context) : ImageRequestConfig(context)
}
