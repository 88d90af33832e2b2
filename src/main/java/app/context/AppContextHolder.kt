/*
 * Lazily created singleton holding a Context; context must be assigned before applicationContext
 * is read, or the lateinit access throws.
 */
package app.context

import android.content.Context

class AppContextHolder private constructor() {

    lateinit var context: Context

    val applicationContext: Context
        get() = context

    companion object {
        val instance: AppContextHolder by lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
            AppContextHolder()
        }
    }
}
