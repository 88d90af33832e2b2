/*
 * Base error holding a numeric code and an optional message, which toString joins with decoded
 * text and a closing parenthesis.
 */
package app.api

import app.ad.track.Strings

open class ApiError(
        val errorCode: Int,
        val errorMessage: String?
) {
    // 未指明原因的失败
    constructor() : this(-1, null)

    /**
     * If errorMessage is null, the builder appends the text null.
     */
    override fun toString(): String = StringBuilder()
            .append(Strings.decode("", ""))
            .apply { append(errorCode) }
            .append(Strings.decode("", ""))
            .apply { append(errorMessage) }
            .append(')')
            .toString()
}
