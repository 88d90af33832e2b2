/*
 * Lets view models reach string resources through the application context, which outlives any
 * single screen.
 */
package app.base

import android.app.Application
import androidx.lifecycle.AndroidViewModel

open class AppResourceViewModel(application: Application) : AndroidViewModel(application) {
    fun getString2(resId: Int): String {
        return getApplication<Application>().getString(resId)
    }
}
