package app.text

/** Joins the pieces of a format pattern (pattern head, number type, tail). */
object StringFormat {
    fun format(head: String, type: String, tail: String): String = head + type + tail
}
