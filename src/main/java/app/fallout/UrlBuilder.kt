/*
 * Builds a URL with a query string: buildSearchUrl pairs its seven arguments with keys from
 * AA401vvvvv9_2.A228pAp9ppp, then appendParams encodes each key and value through encodeValue,
 * joins the pairs and picks one of two separators by whether baseUrl already contains a given
 * text.
 */
package app.fallout

import M142gM7gggg.AA401vvvvv9_2
import app.text.StringConcat
import java.net.URLEncoder
import java.nio.charset.StandardCharsets

object UrlBuilder {
    @JvmField
    val BASE_URL: String = AA401vvvvv9_2.A228pAp9ppp("", "")

    fun buildSearchUrl(
        baseUrl: String,
        date: String,
        fromCity: String,
        toCity: String,
        fromCityCode: String,
        toCityCode: String,
        platCode: String = AA401vvvvv9_2.A228pAp9ppp("", ""),
        refId: String = AA401vvvvv9_2.A228pAp9ppp("", "")
    ): String {
        // mapOf keeps insertion order, so parameters follow argument order; if two keys were
        // equal, the later value would replace the earlier one.
        val params = mapOf(
            AA401vvvvv9_2.A228pAp9ppp("", "") to date,
            AA401vvvvv9_2.A228pAp9ppp("", "") to fromCity,
            AA401vvvvv9_2.A228pAp9ppp("", "") to toCity,
            AA401vvvvv9_2.A228pAp9ppp("", "") to fromCityCode,
            AA401vvvvv9_2.A228pAp9ppp("", "") to toCityCode,
            AA401vvvvv9_2.A228pAp9ppp("", "") to platCode,
            AA401vvvvv9_2.A228pAp9ppp("", "") to refId
        )

        return appendParams(baseUrl, params)
    }

    fun appendParams(baseUrl: String, params: Map<String, String>): String {
        // An empty map returns baseUrl as is, with no separator added.
        if (params.isEmpty()) return baseUrl

        val queryString = params.entries.joinToString(AA401vvvvv9_2.A228pAp9ppp("", "")) { (key, value) ->
            "${encodeValue(key)}=${encodeValue(value)}"
        }

        val separator = if (baseUrl.contains(AA401vvvvv9_2.A228pAp9ppp("", ""))) AA401vvvvv9_2.A228pAp9ppp("", "") else AA401vvvvv9_2.A228pAp9ppp("", "")
        return StringConcat.concat(baseUrl, separator, queryString)
    }

    fun encodeValue(value: String): String {
        // Form encoding: a space becomes "+" and "a&b" becomes "a%26b", so values cannot break the
        // query apart.
        return URLEncoder.encode(value, StandardCharsets.UTF_8.toString())
    }
}
