package imageengine

import android.content.Context
import android.widget.ImageView
import com.luck.picture.lib.engine.ImageEngine

/**
 * The picture selector's image engine under the names the app's engine (app.image.ImageLoaderImpl) implements:
 * each of the selector's calls hands on to the app's method of the same job.
 */
interface ImageLoader : ImageEngine {
    fun loadRoundImage(context: Context, url: String, imageView: ImageView)
    fun loadCircleImage(context: Context, url: String, imageView: ImageView)
    fun loadImageSized(context: Context?, imageView: ImageView?, url: String?, maxWidth: Int, maxHeight: Int)
    fun pause(context: Context?)
    fun resume(context: Context?)

    override fun loadImage(context: Context, imageView: ImageView, url: String, maxWidth: Int, maxHeight: Int) =
        loadImageSized(context, imageView, url, maxWidth, maxHeight)

    override fun loadAlbumCover(context: Context, url: String, imageView: ImageView) = loadRoundImage(context, url, imageView)

    override fun loadGridImage(context: Context, url: String, imageView: ImageView) = loadCircleImage(context, url, imageView)

    override fun pauseRequests(context: Context) = pause(context)

    override fun resumeRequests(context: Context) = resume(context)
}
