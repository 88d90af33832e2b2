package ad.cache

import app.api.ApiError

interface AdErrorListener {
    fun onDismissed()
    fun onAdFailed(adError: ApiError)
}
