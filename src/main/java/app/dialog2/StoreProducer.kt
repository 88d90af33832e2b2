/*
 * A function object that returns the activity's view model store each time it is invoked.
 */
package app.dialog2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class StoreProducer(
    private val activity: ComponentActivity
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore {
        return activity.viewModelStore
    }
}
