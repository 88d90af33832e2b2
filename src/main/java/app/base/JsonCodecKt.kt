/*
 * Converts between JSON text and the config model. parseSnapshot reads a top-level object and
 * passes each nested section, turned back into a string, to its own parser; parseSection and
 * parseGroup then parse each array element with parseItem or parseTag. Every key comes from
 * StringOps.decode at run time, and each toJson extension writes a model back under the same
 * decoded keys its parser reads. Failures are logged and mapped to null within each parser, except
 * that parseLocalizedText lets a malformed root throw to its caller.
 */
package app.base

import app.logger.Logger.AdLogger as Logger
import app.strings.StringOps
import com.google.gson.Gson
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * The opt getters return 0, false or "" for missing keys, so scalar fields are filled even when
 * the key is absent. Only the four nested sections can come out null: either the key holds no
 * object or that section's parser returns null. count is read with the same encoded key that
 * parseGroup uses for its version.
 */
fun parseSnapshot(json: String): ConfigSnapshot? {
    return try {
        val root = JSONObject(json)
        ConfigSnapshot(
            version = root.optLong(StringOps.decode("gQ==;V&\\qu^7}PuQ==;V&\\")),
            enabled = root.optBoolean(StringOps.decode("hQ==;V&\\BY]0kQ==;V&\\")),
            showAds = root.optBoolean(StringOps.decode("gA==;V&\\V7Y=uQ==;V&\\")),
            name = root.optString(StringOps.decode("jw==;V&\\X;\\=")),
            title = root.optString(StringOps.decode("kQ==;V&\\R7iJhk4=")),
            count = root.optInt(StringOps.decode("gQ==;V&\\w6k=sA==;V&\\")),
            rewards = root.optJSONObject(StringOps.decode("ig==;V&\\W6I="))?.let { parseMetrics(it.toString()) },
            interval = root.optJSONObject(StringOps.decode("gA==;V&\\SawzbQ=="))?.let { parseSection(it.toString()) },
            shortcuts = root.optJSONObject(StringOps.decode("ig==;V&\\W7uDbA==;V&\\"))?.let { parseGroup(it.toString()) },
            widget = root.optJSONObject(StringOps.decode("lA==;V&\\V7W1j+c="))?.let { parseLocalizedText(it.toString()) },
        )
    } catch (error: Exception) {
        // Because Exception is caught rather than only JSONException, anything thrown while
        // building the snapshot is logged and makes the whole result null. That includes errors
        // from parseLocalizedText, which declares JSONException.
        Logger.error(error)
        null
    }
}

fun parseMetrics(json: String): AppRewardSystem? = try {
    val root = JSONObject(json)
    // A section whose five counters are all zero is treated as absent
    if (root.optInt(StringOps.decode("gA==;V&\\IKRwiQ==;V&\\")) == 0 && root.optInt(StringOps.decode("gQ==;V&\\UYh8lQ==;V&\\")) == 0 && root.optInt(StringOps.decode("hA==;V&\\VrACqw==;V&\\")) == 0 && root.optInt(StringOps.decode("iw==;V&\\V&\\de]UFq;V&\\kw==")) == 0 && root.optInt(StringOps.decode("gw==;V&\\IKRwiQ==j+U=VILck5w=lbA=;V&\\")) == 0
    ) {
        // optInt returns 0 for missing or non-numeric values, so an empty object {} passes the
        // all-zero test and also yields null.
        null
    } else {
        // hugeCashItems keeps the array's order and length, and optInt maps a non-numeric element
        // to 0, so [5, "x"] becomes [5, 0]. A missing array leaves it null.
        AppRewardSystem(
            noviceRewardShow = root.optInt(StringOps.decode("gA==;V&\\IKRwiQ==;V&\\")),
            noviceRewardGet = root.optInt(StringOps.decode("gQ==;V&\\UYh8lQ==;V&\\")),
            noviceDoubleRewardShow = root.optInt(StringOps.decode("hA==;V&\\VrACqw==;V&\\")),
            noviceDoubleRewardGet = root.optInt(StringOps.decode("iw==;V&\\V&\\de]UFq;V&\\kw==")),
            rewardCeilingValue = root.optInt(StringOps.decode("gw==;V&\\IKRwiQ==j+U=VILck5w=lbA=;V&\\")),
            hugeCashItems = root.optJSONArray(StringOps.decode("ig==;V&\\cbaO1Q=="))?.let { array ->
                MutableList(array.length()) { i -> array.optInt(i) }
            },
            tokenRate = root.optInt(StringOps.decode("lA==;V&\\SKCVhg==;V&\\")),
        )
    }
} catch (error: Exception) {
    // Catching Exception keeps any failure inside the metrics section, so only the rewards field
    // of the snapshot becomes null.
    Logger.error(error)
    null
}

@Throws(JSONException::class)
fun parseLocalizedText(json: String): AppWidgetConfig? {
    // The root and the localized map are built outside the try, so an unparsable json string
    // throws JSONException to the caller, as the @Throws declares.
    val root = JSONObject(json)
    // LinkedHashMap keeps keys in the order the object's iterator yields them. A missing object
    // leaves the map empty rather than null, and optString's fallback puts "" for values it cannot
    // read.
    val localized = LinkedHashMap<String, String>().apply {
        root.optJSONObject(StringOps.decode("ig==;V&\\TYV+jg=="))?.let { map ->
            val keys = map.keys()
            while (keys.hasNext()) {
                val k = keys.next()
                put(k, map.optString(k, ""))
            }
        }
    }
    return try {
        AppWidgetConfig(
            defaultTextColor = root.optInt(StringOps.decode("jQ==;V&\\V;ysnA==;V&\\")),
            defaultKey = root.optString(StringOps.decode("iw==;V&\\RIY=vg==;V&\\")),
            defaultValue = root.optInt(StringOps.decode("iA==;V&\\Qoc=sw==")),
            defaultText = root.optString(StringOps.decode("ig==;V&\\V+uDbA==;V&\\")),
            defaultUrl = root.optString(StringOps.decode("ig==;V&\\Q7eFsQ==;V&\\")),
            localizedText = localized,
        )
    } catch (error: Exception) {
        // Unlike the other parsers, this catch returns null without logging.
        null
    }
}

fun parseSection(json: String?): IntervalConfig? = try {
    // A null json becomes "", which JSONObject rejects with JSONException. That is caught below,
    // so parseSection(null) logs and returns null.
    val root = JSONObject(json.orEmpty())
    // Each items element goes through parseItem, which can return null, so the list may contain
    // nulls. A missing array leaves items null, not empty.
    IntervalConfig(
        seconds = root.optInt(StringOps.decode("iA==;V&\\Qnw=")),
        items = root.optJSONArray(StringOps.decode("jw==;V&\\Y6VtlQ=="))?.let { array ->
            MutableList(array.length()) { i -> parseItem(array.optJSONObject(i).toString()) }
        },
    )
} catch (error: JSONException) {
    // Only JSONException is caught here; any other exception reaches the broader catch in
    // parseSnapshot.
    Logger.error(error)
    null
}

fun parseItem(json: String?): Item? = try {
    val root = JSONObject(json.orEmpty())
    // tags, aliases and extras are copied in array order with optString. A missing array gives
    // null, while an empty one gives an empty list.
    Item(
        id = root.optString(StringOps.decode("ig==;V&\\pahw")),
        name = root.optString(StringOps.decode("jw==;V&\\X;\\=")),
        level = root.optInt(StringOps.decode("jA==;V&\\W7+=")),
        rank = root.optInt(StringOps.decode("kQ==;V&\\SKE=")),
        description = root.optString(StringOps.decode("lA==;V&\\gJw=m1KUlg==;V&\\")),
        tags = root.optJSONArray(StringOps.decode("ig==;V&\\csM="))?.let { array -> MutableList(array.length()) { i -> array.optString(i) } },
        aliases = root.optJSONArray(StringOps.decode("hw==;V&\\XNtnig==;V&\\"))?.let { array -> MutableList(array.length()) { i -> array.optString(i) } },
        extras = root.optJSONArray(StringOps.decode("mA==;V&\\V7dvkw==;V&\\"))?.let { array -> MutableList(array.length()) { i -> array.optString(i) } },
    )
} catch (error: JSONException) {
    Logger.error(error)
    null
}

fun parseGroup(json: String?): ShortcutGroup? = try {
    val root = JSONObject(json.orEmpty())
    // version uses the same encoded key that parseSnapshot reads into count.
    ShortcutGroup(
        version = root.optInt(StringOps.decode("gQ==;V&\\w6k=sA==;V&\\")),
        shortcuts = root.optJSONArray(StringOps.decode("ig==;V&\\W7uDbA==;V&\\"))?.let { array ->
            MutableList(array.length()) { i ->
                parseTag(array.optJSONObject(i).toString())
            }
        }?.also { items ->
            val dump = Gson().toJson(items)
            // Runs only when the shortcuts array is present: the parsed list, nulls included, is
            // serialized with Gson and logged at debug level under a tag built from the array's
            // own key.
            Logger.tag(StringOps.decode("ig==;V&\\W7uDbA==;V&\\")).debug(dump)
        },
    )
} catch (error: JSONException) {
    Logger.error(error)
    null
}

fun parseTag(json: String?): ShortcutData? = try {
    val root = JSONObject(json.orEmpty())
    // timeLimit falls back to 0 and the string fields to "" when their keys are missing.
    // extraFlags is null when its object is missing; otherwise it is an insertion-ordered map from
    // each key to its optString value.
    ShortcutData(
        button = root.optString(StringOps.decode("gg==;V&\\WQ==")),
        img = root.optString(StringOps.decode("ig==;V&\\U6ZwlQ==;V&\\")),
        timeLimit = root.optInt(StringOps.decode("iA==;V&\\Wo0=")),
        target = root.optString(StringOps.decode("kQ==;V&\\YJuGlQ==;V&\\")),
        launchMode = root.optString(StringOps.decode("jw==;V&\\VriPjA==;V&\\")),
        extraFlags = root.optJSONObject(StringOps.decode("lg==;V&\\W&w=lw==")).let { obj ->
            obj?.let {
                LinkedHashMap<String, String>().apply {
                    val keys = it.keys()
                    while (keys.hasNext()) {
                        val k = keys.next()
                        put(k, it.optString(k))
                    }
                }
            }
        },
    )
} catch (error: JSONException) {
    Logger.error(error)
    null
}

@Throws(JSONException::class)
fun ConfigSnapshot.toJson(): JSONObject = JSONObject().apply {
    // The let blocks write only non-null fields. After a parse, absent scalars that were read as
    // 0, false or "" are written back explicitly rather than left out.
    version?.let { put(StringOps.decode("gQ==;V&\\qu^7}PuQ==;V&\\"), it) }
    enabled?.let { putOpt(StringOps.decode("hQ==;V&\\BY]0kQ==;V&\\"), it) }
    showAds?.let { putOpt(StringOps.decode("gA==;V&\\V7Y=uQ==;V&\\"), it) }
    name?.let { putOpt(StringOps.decode("jw==;V&\\X;\\="), it) }
    title?.let { putOpt(StringOps.decode("kQ==;V&\\R7iJhk4="), it) }
    count?.let { putOpt(StringOps.decode("gQ==;V&\\w6k=sA==;V&\\"), it) }
    rewards?.let { putOpt(StringOps.decode("ig==;V&\\W6I="), it.toJson()) }
    interval?.let { putOpt(StringOps.decode("gA==;V&\\SawzbQ=="), it.toJson()) }
    shortcuts?.let { putOpt(StringOps.decode("ig==;V&\\W7uDbA==;V&\\"), it.toJson()) }
    widget?.let { putOpt(StringOps.decode("lA==;V&\\V7W1j+c="), it.toJson()) }
}

// The widget section under the keys parseLocalizedText reads
@Throws(JSONException::class)
fun AppWidgetConfig.toJson(): JSONObject = JSONObject().apply {
    // Every value is written with put, and the localized object is always emitted, empty when
    // iconMap is empty.
    put(StringOps.decode("jQ==;V&\\V;ysnA==;V&\\"), sw)
    put(StringOps.decode("iw==;V&\\RIY=vg==;V&\\"), wid)
    put(StringOps.decode("iA==;V&\\Qoc=sw=="), dc)
    put(StringOps.decode("ig==;V&\\V+uDbA==;V&\\"), aId)
    put(StringOps.decode("ig==;V&\\Q7eFsQ==;V&\\"), pId)
    put(StringOps.decode("ig==;V&\\TYV+jg=="), JSONObject().apply { iconMap.forEach { (key, value) -> put(key, value) } })
}

@Throws(JSONException::class)
fun AppRewardSystem.toJson(): JSONObject = JSONObject().apply {
    putOpt(StringOps.decode("gA==;V&\\IKRwiQ==;V&\\"), noviceRewardShow)
    putOpt(StringOps.decode("gQ==;V&\\UYh8lQ==;V&\\"), noviceRewardGet)
    putOpt(StringOps.decode("hA==;V&\\VrACqw==;V&\\"), noviceDoubleRewardShow)
    putOpt(StringOps.decode("iw==;V&\\V&\\de]UFq;V&\\kw=="), noviceDoubleRewardGet)
    putOpt(StringOps.decode("gw==;V&\\IKRwiQ==j+U=VILck5w=lbA=;V&\\"), rewardCeilingValue)
    // A null hugeCashItems is written as an empty array, so re-parsing gives an empty list rather
    // than null. parseMetrics still returns null if all five counters are zero.
    put(StringOps.decode("ig==;V&\\cbaO1Q=="), JSONArray().apply { hugeCashItems?.forEach { put(it) } })
    putOpt(StringOps.decode("lA==;V&\\SKCVhg==;V&\\"), tokenRate)
}

@Throws(JSONException::class)
fun IntervalConfig.toJson(): JSONObject = JSONObject().apply {
    // seconds is always written. The items array is always present, empty when items is null, so a
    // round trip turns a null list into an empty one.
    put(StringOps.decode("iA==;V&\\Qnw="), seconds)
    // Each element is nested through Item.toJson, the inverse of what parseItem reads for that
    // element.
    put(StringOps.decode("jw==;V&\\Y6VtlQ=="), JSONArray().apply { items?.forEach { put(it?.toJson()) } })
}

@Throws(JSONException::class)
fun Item.toJson(): JSONObject = JSONObject().apply {
    putOpt(StringOps.decode("ig==;V&\\pahw"), id)
    putOpt(StringOps.decode("jw==;V&\\X;\\="), name)
    putOpt(StringOps.decode("jA==;V&\\W7+="), level)
    putOpt(StringOps.decode("kQ==;V&\\SKE="), rank)
    putOpt(StringOps.decode("lA==;V&\\gJw=m1KUlg==;V&\\"), description)
    // Null lists are written as empty arrays, so re-parsing turns null tags, aliases or extras
    // into empty lists.
    put(StringOps.decode("ig==;V&\\csM="), JSONArray().apply { tags?.forEach { put(it) } })
    put(StringOps.decode("hw==;V&\\XNtnig==;V&\\"), JSONArray().apply { aliases?.forEach { put(it) } })
    put(StringOps.decode("mA==;V&\\V7dvkw==;V&\\"), JSONArray().apply { extras?.forEach { put(it) } })
}

@Throws(JSONException::class)
fun ShortcutGroup.toJson(): JSONObject = JSONObject().apply {
    put(StringOps.decode("gQ==;V&\\w6k=sA==;V&\\"), version)
    // Mirrors parseGroup: version and the shortcuts array are always written, and each element
    // goes through ShortcutData.toJson.
    put(StringOps.decode("ig==;V&\\W7uDbA==;V&\\"), JSONArray().apply { shortcuts?.forEach { put(it?.toJson()) } })
}

@Throws(JSONException::class)
fun ShortcutData.toJson(): JSONObject = JSONObject().apply {
    put(StringOps.decode("gg==;V&\\WQ=="), button)
    put(StringOps.decode("ig==;V&\\U6ZwlQ==;V&\\"), img)
    put(StringOps.decode("iA==;V&\\Wo0="), timeLimit)
    put(StringOps.decode("kQ==;V&\\YJuGlQ==;V&\\"), target)
    put(StringOps.decode("jw==;V&\\VriPjA==;V&\\"), launchMode)
    // extraFlags is written only when non-null, so parseTag gives back null for it. This differs
    // from the list fields elsewhere, which come back as empty lists.
    extraFlags?.let { put(StringOps.decode("lg==;V&\\W&w=lw=="), JSONObject().apply { it.forEach { (key, value) -> put(key, value) } }) }
}
