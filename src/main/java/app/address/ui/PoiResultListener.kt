/*
 * Callback that receives one page of Station results, possibly null, with its page number.
 */
package app.address.ui

fun interface PoiResultListener {
    fun onPoiResultsLoaded(poiResultDataList: List<Station>?, page: Int)
}
