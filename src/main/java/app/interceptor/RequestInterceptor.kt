package app.interceptor

import okhttp3.Interceptor
import okhttp3.Response

/** Runs a request on its way and hands the server's answer to [onResponse], if any. */
class RequestInterceptor(private val onResponse: ((Response) -> Unit)?) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response =
        chain.proceed(chain.request()).also { onResponse?.invoke(it) }
}
