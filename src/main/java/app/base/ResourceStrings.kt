/*
 * Looks up string resources by id through the context held by AppContextHolder.
 */
package app.base

import app.permission.AppContextHolder

object ResourceStrings {

    const val CONFIG_ID_LIMIT = 10000

    fun getString(configId: Int): String = AppContextHolder.getAppContext().getString(configId)

}
