/*
 * Appends a value and then a label decoded from a cipher and key pair to a StringBuilder, and
 * returns the same builder so calls can chain. Every method in the three objects ends in
 * BuilderStringAppender.append; the other names forward to it unchanged.
 */
package app.ads

import app.ad.track.StringHelper

// toString helpers: append the value, then the next (hidden) label
object BuilderStringAppender {
    /**
     * The value goes in before the label, and a null value is written as the text "null", as
     * StringBuilder.append(Any?) does.
     */
    @JvmStatic
    fun append(builder: StringBuilder, value: Any?, cipher: String, key: String): StringBuilder =
        builder.append(value).append(StringHelper.decode(cipher, key))

    @JvmStatic
    fun appendStr(builder: StringBuilder, value: Any?, cipher: String, key: String): StringBuilder =
        append(builder, value, cipher, key)

    @JvmStatic
    fun appendField(builder: StringBuilder, value: Any?, cipher: String, key: String): StringBuilder =
        append(builder, value, cipher, key)
}

object BuilderIntAppender {
    @JvmStatic
    fun append(builder: StringBuilder, value: Any?, cipher: String, key: String): StringBuilder =
        BuilderStringAppender.append(builder, value, cipher, key)
}

object StringBuilderUtil {
    @JvmStatic
    fun appendValue(builder: StringBuilder, value: Any?, cipher: String, key: String): StringBuilder =
        BuilderStringAppender.append(builder, value, cipher, key)

    @JvmStatic
    fun appendInt(builder: StringBuilder, value: Any?, cipher: String, key: String): StringBuilder =
        BuilderStringAppender.append(builder, value, cipher, key)
}
