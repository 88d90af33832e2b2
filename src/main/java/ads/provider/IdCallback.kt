/*
 * Receives the result of fetching the advertising id: either the id, which may be null, or an
 * AdsError.
 */
package ads.provider

// 广告标识(OAID)获取结果
interface IdCallback {
    fun onSuccess(id: String?)

    fun onError(error: AdsError)
}
