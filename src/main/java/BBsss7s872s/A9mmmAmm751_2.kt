package BBsss7s872s

import android.content.Context
import android.graphics.drawable.Drawable
import android.widget.ImageView
import coil.request.ErrorResult
import coil.request.ImageRequest
import coil.request.SuccessResult

/** The image request (coil's) under the spelling some code uses: builder, listener and results. */
class A9mmmAmm751_2 internal constructor(val request: ImageRequest) {

    /** The request listener: start, error, cancel, success. */
    interface A557gggA9gg_2 {
        fun A228pAp9ppp(request: A9mmmAmm751_2)
        fun A557gggA9gg(request: A9mmmAmm751_2, result: A874j9jjjAj_2)
        fun A569aaAa9aa(request: A9mmmAmm751_2)
        fun A746yAyyyy9(request: A9mmmAmm751_2, result: AAp9p274ppp_2)
    }

    /** The builder: data ([A569aaAa9aa_4]), listener ([A874j9jjjAj]), hardware bitmaps, target, build. */
    class A228pAp9ppp_2(context: Context) {
        private val builder = ImageRequest.Builder(context)
        var A569aaAa9aa_4: Any? = null
        var A874j9jjjAj: A557gggA9gg_2? = null

        fun A569aaAa9aa(allowHardware: Boolean) = apply { builder.allowHardware(allowHardware) }

        fun BB7bbbb618b(view: ImageView) = apply { builder.target(view) }

        fun BBkkk8kk7(transformation: coil.transform.Transformation) = apply { builder.transformations(transformation) }

        fun A9A201ggggg(): A9mmmAmm751_2 {
            lateinit var built: A9mmmAmm751_2
            val listener = A874j9jjjAj
            builder.data(A569aaAa9aa_4)
            if (listener != null) {
                builder.listener(object : ImageRequest.Listener {
                    override fun onStart(request: ImageRequest) = listener.A228pAp9ppp(built)
                    override fun onCancel(request: ImageRequest) = listener.A569aaAa9aa(built)
                    override fun onError(request: ImageRequest, result: ErrorResult) = listener.A557gggA9gg(built, A874j9jjjAj_2(result))
                    override fun onSuccess(request: ImageRequest, result: SuccessResult) = listener.A746yAyyyy9(built, AAp9p274ppp_2(result))
                })
            }
            built = A9mmmAmm751_2(builder.build())
            return built
        }
    }
}

/** A failed image load. */
class A874j9jjjAj_2(val result: ErrorResult)

/** A successful image load; [A228pAp9ppp] is the image. */
class AAp9p274ppp_2(val result: SuccessResult) {
    val A228pAp9ppp: Drawable get() = result.drawable
}
