/*
 * Supplies the wrapped activity's ViewModelStore on each call, scoping view models to that
 * activity.
 */
package app.dialog2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ActivityStoreProvider(private val activity: ComponentActivity) : Function0<ViewModelStore> {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
