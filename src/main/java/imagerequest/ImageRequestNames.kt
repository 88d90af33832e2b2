package imagerequest

import android.content.Context

/** The name some code gives a successful image load (coil's; its `drawable` is the image). */
typealias DataItem = coil.request.SuccessResult

/** The request builder under the name some code uses (`ImageRequest.Builder(context)`). */
object ImageRequest {
    @Suppress("FunctionName")
    fun Builder(context: Context) = app.image.ImageRequest.Builder(context)
}
