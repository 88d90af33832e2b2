/*
 * Supplies CreationExtras for building a ViewModel. The optional producer's result is used first,
 * and the activity's defaults are used when the producer is absent or returns null.
 */
package app.dialog2

import androidx.activity.ComponentActivity
import androidx.lifecycle.viewmodel.CreationExtras

class ViewModelExtrasProvider(private val extrasProducer: Function0<CreationExtras?>?, private val activity: ComponentActivity) : Function0<CreationExtras> {
    override fun invoke(): CreationExtras {
        // A local copy lets the null check smart-cast the nullable property.
        val extrasProducer = this.extrasProducer
        if (extrasProducer != null) {
            val extras = extrasProducer.invoke()
            if (extras != null) {
                return extras
            }
        }
        return this.activity.defaultViewModelCreationExtras
    }
}
