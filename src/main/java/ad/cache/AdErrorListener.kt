/*
 * Callbacks for ad dismissal and failure, where a successful load falls back to onDismissed by
 * default.
 */
package ad.cache

import app.api.ApiError

interface AdErrorListener {
    fun onDismissed()
    fun onAdFailed(adError: ApiError)

    // 加载成功
    fun onAdLoaded() = onDismissed()
}
