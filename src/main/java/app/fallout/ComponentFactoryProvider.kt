/*
 * Returns the activity's default ViewModel factory on every call, for use as a factory-producing
 * function.
 */
package app.fallout

import androidx.activity.ComponentActivity
import androidx.lifecycle.ViewModelProvider

internal class ComponentFactoryProvider(
    private val activity: ComponentActivity,
) : () -> ViewModelProvider.Factory {
    override fun invoke(): ViewModelProvider.Factory = activity.defaultViewModelProviderFactory
}
