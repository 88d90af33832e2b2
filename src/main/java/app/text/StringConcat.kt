package app.text

/** Joins the parts of a text that the code builds piecewise (formats, event names). */
object StringConcat {
    fun concat(vararg parts: Any?): String = parts.joinToString("") { it?.toString() ?: "" }

    fun format(vararg parts: Any?): String = concat(*parts)

    fun compose(vararg parts: Any?): String = concat(*parts)
}
