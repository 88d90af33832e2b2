/*
 * Holds a package name paired with an integer position, with no behaviour of its own.
 */
package app.address.ui

class PackageItem(val packageName: String, val position: Int)
