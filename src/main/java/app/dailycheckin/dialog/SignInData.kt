/*
 * Holds one check-in row: its day number and reward text.
 */
package app.dailycheckin.dialog

data class SignInData(
    var day: Int = 0,
    var money: String = ""
)
