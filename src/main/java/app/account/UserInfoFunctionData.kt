/*
 * Holds a string resource id, a drawable resource id and a tap code.
 */
package app.account

data class UserInfoFunctionData(val functionNameRes: Int, val functionIconRes: Int, val functionCode: Int)
