/*
 * Holds four integer function code constants, valued one through four.
 */
package app.account

object UserInfoFunctionCodes {

    const val FUNCTION_CODE_1 = 1

    const val FUNCTION_CODE_2 = 2

    const val FUNCTION_CODE_3 = 3

    const val FUNCTION_CODE_4 = 4
}
