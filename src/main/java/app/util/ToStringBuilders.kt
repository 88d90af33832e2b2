package app.util

// toString helper: append the last value and the closing character
object ToStringBuilders {
    @JvmStatic
    fun appendAndClose(builder: StringBuilder, value: Any?, close: Char): String =
        builder.append(value).append(close).toString()
}
