/*
 * Integer code constants, plus a check that separates platform error codes from the others.
 */
package app.platform

object PlatformCodes {
    const val CODE_1 = 1
    const val CODE_2 = 2
    const val CODE_3 = 3
    const val CODE_4 = 4
    const val CODE_5 = 5
    const val CODE_6 = 6
    const val CODE_7 = 7
    const val CODE_8 = 8
    const val CODE_9 = 9
    const val CODE_10 = 10

    const val CODE_1000 = 1000
    const val CODE_1001 = 1001
    const val CODE_1002 = 1002
    const val CODE_1003 = 1003

    /**
     * Null counts as 0. Both null and 1000 give false, while 1001 gives true.
     */
    fun isPlatformError(platformCode: Int?): Boolean = (platformCode ?: 0) > 1000
}
