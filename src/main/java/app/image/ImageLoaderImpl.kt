/*
 * Implements the image engine interface by turning each call into an ImageRequest config. Each
 * config gets a URL, a target view and, depending on the method, a size, a transformation and a
 * placeholder, and the built request goes to the ImageRequestExecutor instance for that context.
 * Every load method first returns without doing anything when ContextChecker rejects the context.
 * pause and resume are empty.
 */
package app.image

import app.image.ImageRequest
import coil.transform.RoundedCornersTransformation
import imageengine.ImageLoader
import contextcheck.ContextChecker
import android.content.Context
import android.widget.ImageView
import com.luck.picture.lib.R

class ImageLoaderImpl : ImageLoader {

    override fun loadImage(context: Context, url: String, imageView: ImageView) {

        if (!ContextChecker.isValid(context)) return

        val build = ImageRequest.ImageRequestConfig(context)
            .apply {
                this.url = url
                into(imageView)
            }.build()

        imageloading.ImageRequestExecutor.getInstance(context).load(build)
    }

    /**
     * CENTER_CROP is set on the view before loading so the 180x180 result fills it, and each of
     * the four corners gets an 8-pixel radius.
     */
    override fun loadRoundImage(context: Context, url: String, imageView: ImageView) {

        if (!ContextChecker.isValid(context)) return

        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val build = ImageRequest.ImageRequestConfig(context)
            .apply {
                this.url = url
                transform(RoundedCornersTransformation(8f, 8f, 8f, 8f))
                size(180, 180)
                placeholder(R.drawable.CeeC862e8ee)
                into(imageView)
            }.build()

        imageloading.ImageRequestExecutor.getInstance(context).load(build)
    }

    /**
     * Uses the same placeholder as loadRoundImage with a larger 270x270 size, and adds no
     * transformation to the request.
     */
    override fun loadCircleImage(context: Context, url: String, imageView: ImageView) {

        if (!ContextChecker.isValid(context)) return

        imageView.scaleType = ImageView.ScaleType.CENTER_CROP
        val build = ImageRequest.ImageRequestConfig(context)
            .apply {
                this.url = url
                size(270, 270)
                placeholder(R.drawable.CeeC862e8ee)
                into(imageView)
            }.build()

        imageloading.ImageRequestExecutor.getInstance(context).load(build)

    }

    override fun loadImageSized(
        context: Context?,
        imageView: ImageView?,
        url: String?,
        maxWidth: Int,
        maxHeight: Int
    ) {
        if (!ContextChecker.isValid(context)) return

        // The explicit null check narrows the nullable context so the config constructor, which
        // takes a non-null Context, can be called.
        if (context != null) {
            val build = ImageRequest.ImageRequestConfig(context)
                .apply {
                    // A size is set only when both bounds are positive; for example, 300x0 leaves
                    // the request without an explicit size.
                    if (maxWidth > 0 && maxHeight > 0) {
                        this.size(maxWidth, maxHeight)
                    }
                    // If imageView is null, neither the url nor the target is set, but the request
                    // is still built and passed to the executor.
                    imageView?.let {
                        this.url = url
                        into(it)
                    }
                }.build()
            imageloading.ImageRequestExecutor.getInstance(context).load(build)
        }
    }

    override fun pause(context: Context?) {
    }

    override fun resume(context: Context?) {
    }

}
