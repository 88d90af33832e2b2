/*
 * Groups fixed integer event codes into numeric blocks, with every value distinct across the
 * object.
 */
package app.alnolix

/**
 * Predefined numeric event codes.
 */
object EventCodes {
    /**
     * Being const, these values are inlined into calling code at compile time, so renumbering one
     * requires rebuilding every caller.
     */
    const val SESSION_START = 1010
    const val SESSION_END = 1011
    const val SESSION_PAUSE = 1012
    const val SESSION_RESUME = 1013
    const val SCREEN_VIEW = 1014
    const val SCREEN_EXIT = 1015

    const val PURCHASE = 1020
    const val REFUND = 1021
    const val ADD_TO_CART = 1022
    const val REMOVE_FROM_CART = 1023
    const val CHECKOUT = 1024
    const val CHECKOUT_COMPLETE = 1025
    const val SEARCH = 1026

    const val LOGIN = 1030
    const val LOGOUT = 1031

    const val ERROR = 1040
    const val NON_FATAL_ERROR = 1041
    const val CRASH = 1042

    /**
     * Numbering jumps here from the 1040 block straight to 2000.
     */
    const val TIMER_START = 2000
    const val TIMER_STOP = 2001
    const val PUSH_RECEIVED = 2002
    const val PUSH_OPENED = 2003
    const val PERMISSION_GRANTED = 2004
    const val PERMISSION_DENIED = 2005
    const val SHARE = 2006

    const val CUSTOM = 2100
}
