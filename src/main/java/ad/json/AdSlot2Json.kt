/*
 * Gives AdSlot2 a member-style toJson that hands the slot to the one-argument toJson function.
 */
package ad.json

import org.json.JSONObject

internal fun AdSlot2.toJson(): JSONObject = toJson(this)
