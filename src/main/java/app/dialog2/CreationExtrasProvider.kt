package app.dialog2

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

// Provider that returns the CreationExtras to pass to the ViewModelProvider
class CreationExtrasProvider(
    private val extrasProducer: (() -> CreationExtras?)?,
    private val activity: ComponentActivity
) : () -> CreationExtras {
    override fun invoke(): CreationExtras {
        // prefer explicit extras if provided, otherwise fall back to activity default
        return extrasProducer?.invoke() ?: activity.defaultViewModelCreationExtras
    }
}
