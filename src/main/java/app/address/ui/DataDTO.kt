/*
 * Wraps an optional list of PoiData entries as one data object.
 */
package app.address.ui

data class DataDTO(
    val dataList: List<PoiData>?
)
