package app.image.request

import android.content.Context
import app.image.ImageRequest

/** The request builder under the names some code uses (`PictureRequest.Builder(context)`...). */
object PictureRequest {
    @Suppress("FunctionName")
    fun Builder(context: Context) = ImageRequest.Builder(context)
}

object ImageRequestConfig {
    @Suppress("FunctionName")
    fun Builder(context: Context) = ImageRequest.ImageRequestConfig.Builder(context)
}
