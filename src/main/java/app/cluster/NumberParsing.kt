/*
 * Parses a string as a Double and returns 0.0 if parsing fails.
 */
package app.cluster

fun String.parseDoubleOrZero(): Double {
    return runCatching { toDouble() }.getOrNull() ?: 0.0
}
