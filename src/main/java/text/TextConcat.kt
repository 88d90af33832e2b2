package text

/** Joins a (decoded) prefix and a value into one text. */
object TextConcat {
    @JvmStatic
    fun concat(prefix: String, value: Any?): String = prefix + value
}
