package app.base

import app.context.AppContextHolder

object ResourceStrings {

    const val CONFIG_ID_LIMIT = 10000

    fun getString(configId: Int): String = AppContextHolder.getInstance().context.getString(configId)

}
