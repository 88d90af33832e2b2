/*
 * Carries a single passTimes count as a value type.
 */
package app.qa.config

data class QAConfig(
    val passTimes: Int,
)
