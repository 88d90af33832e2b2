package app.dialog2

/** The number pattern of the animated balances: "%1$01." + the decimals part + the suffix, joined. */
object StringFormat {
    fun concat(prefix: String, decimals: String, suffix: String): String = prefix + decimals + suffix
    fun format(prefix: String, decimals: String, suffix: String): String = concat(prefix, decimals, suffix)
    fun build(prefix: String, decimals: String, suffix: String): String = concat(prefix, decimals, suffix)
    fun make(prefix: String, decimals: String, suffix: String): String = concat(prefix, decimals, suffix)
}
