/*
 * Immutable value type holding one ad's five JSON-mapped fields.
 */
package ad.json

data class AdRecord(val platformId: Int, val adId: String, val model: String, val price: Int, val enable: Int)
