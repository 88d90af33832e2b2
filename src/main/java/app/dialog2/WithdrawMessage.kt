/*
 * Carries a single coin count as an immutable value.
 */
package app.dialog2

data class WithdrawMessage(
    val coinNum: Int
)
