package app.countdown

data class SignItem(var index: Int, var day: String, var state: Int)

/** A day of the sign-in period under the argument names the page's view model gives it. */
fun SignItem(digit: Int, name: String, state: Number) = SignItem(index = digit, day = name, state = state.toInt())
