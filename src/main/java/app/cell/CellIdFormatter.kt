package app.cell

/** Fills a (decoded) format pattern with values, as String.format does. */
object CellIdFormatter {
    @JvmStatic
    fun format(pattern: String, vararg args: Any?): String = String.format(pattern, *args)
}
