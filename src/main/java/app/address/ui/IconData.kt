/*
 * Holds one list entry: an icon resource, its label text and its ItemType.
 */
package app.address.ui

class IconData(val icon: Int, val name: String, val type: ItemType)
