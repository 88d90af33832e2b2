/*
 * Yields the activity's default ViewModel factory each time it is invoked.
 */
package app.dialog2

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

class DefaultFactoryProvider(private val activity: ComponentActivity) : Function0<ViewModelProvider.Factory> {
    override fun invoke() = this.activity.defaultViewModelProviderFactory
}
