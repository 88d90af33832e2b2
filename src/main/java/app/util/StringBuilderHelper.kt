package app.util

// Appends every part to the builder and gives the whole text
object StringBuilderHelper {
    @JvmStatic
    fun appendAll(builder: StringBuilder, vararg parts: Any?): String {
        parts.forEach { builder.append(it) }
        return builder.toString()
    }
}
