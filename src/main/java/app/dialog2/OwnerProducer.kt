/*
 * Casts the wrapped producer's result to ViewModelStoreOwner and throws ClassCastException if it
 * is not one.
 */
package app.dialog2

import androidx.lifecycle.ViewModelStoreOwner

internal class OwnerProducer(private val ownerProducer: () -> Any) : () -> ViewModelStoreOwner {
    override fun invoke(): ViewModelStoreOwner = ownerProducer() as ViewModelStoreOwner
}
