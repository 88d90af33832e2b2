package app.util

/** Joins the pieces of a log message. */
object MessageBuilder {
    @JvmStatic
    fun build(vararg parts: Any?): String = parts.joinToString("") { it?.toString() ?: "" }
}
