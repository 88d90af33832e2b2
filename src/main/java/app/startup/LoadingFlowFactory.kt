/*
 * Creates a fresh nullable Boolean state flow whose value stays null until set.
 */
package app.startup

import kotlinx.coroutines.flow.MutableStateFlow

object LoadingFlowFactory : () -> MutableStateFlow<Boolean?> {
    override fun invoke() = MutableStateFlow<Boolean?>(null)
}
