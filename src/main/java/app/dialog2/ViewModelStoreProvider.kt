/*
 * Supplies the activity's ViewModelStore, read on each invocation, as a store-producing function.
 */
package app.dialog2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelStore

class ViewModelStoreProvider(private val activity: ComponentActivity) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = activity.viewModelStore
}
