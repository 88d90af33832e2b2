/*
 * Holds one process-wide Context that other helpers read; setAppContext must run before
 * getAppContext, which throws NullPointerException while the field is still null.
 */
package app.permission

import android.annotation.SuppressLint
import android.content.Context

@SuppressLint("StaticFieldLeak")
object AppContextHolder {
    @JvmField
    var appContext: Context? = null

    fun getAppContext(): Context {
        return appContext!!
    }

    fun setAppContext(context: Context) {
        appContext = context
    }
}
