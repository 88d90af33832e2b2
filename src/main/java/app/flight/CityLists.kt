/*
 * Pairs the parser's hot-recommendation list with its indexed city list.
 */
package app.flight

data class CityLists(
    val hotRecommendList: List<CityEntry>,
    val indexedCityList: List<CityEntry>
)
