/*
 * Gives the ViewModelStore of a lazily resolved owner, which is first resolved when invoke runs.
 */
package app.dialog2

import androidx.lifecycle.ViewModelStore
import androidx.lifecycle.ViewModelStoreOwner

internal class FragmentStoreProvider(
    private val ownerDelegate: Lazy<ViewModelStoreOwner>
) : () -> ViewModelStore {
    override fun invoke(): ViewModelStore = ownerDelegate.value.viewModelStore
}
