/*
 * Holds the beans that parseLineList parsed, in array order.
 */
package app.flight

data class CollectionLineListData(val list: List<CollectionBean>)
