package B7qqBqqq555

import BBsss7s872s.A874j9jjjAj_2
import BBsss7s872s.A9mmmAmm751_2
import BBsss7s872s.AAp9p274ppp_2
import android.content.Context
import app.image.ImageRequestManager
import coil.request.SuccessResult

/** The app's image loader (app.image.ImageRequestManager, on coil) under the spelling some code uses. */
class A9l313lllAl_2(val loader: coil.ImageLoader) {

    /** Loads the request and returns [AAp9p274ppp_2] on success, else [A874j9jjjAj_2]. */
    suspend fun A557gggA9gg(request: A9mmmAmm751_2): Any = when (val result = loader.execute(request.request)) {
        is SuccessResult -> AAp9p274ppp_2(result)
        is coil.request.ErrorResult -> A874j9jjjAj_2(result)
    }

    /** Starts loading the request into its target. */
    fun A746yAyyyy9(request: A9mmmAmm751_2) {
        loader.enqueue(request.request)
    }

    companion object {
        @JvmStatic
        fun A228pAp9ppp(context: Context) = A9l313lllAl_2(ImageRequestManager.getInstance(context).imageLoader)
    }
}

/** The same loader under the other spelling. */
object A557gggA9gg_2 {
    @JvmStatic
    fun A569aaAa9aa(context: Context) = A9l313lllAl_2.A228pAp9ppp(context)
}
