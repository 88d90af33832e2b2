/*
 * Runs in a coroutine when an ad state change arrives. It shows the coin reward only when the
 * change type matches one decoded type string.
 */
package app.dialog2

import app.ad.track.Strings
import app.ad.track.StringHelper
import app.event.AdStateChange
import kotlinx.coroutines.CoroutineScope

class TaskCompletedSuspendLambda(
    private val taskCompletedMessage: AdStateChange,
    private val activity: PinWidgetActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // Any other type is ignored.
        if (taskCompletedMessage.type == StringHelper.decode("", "")) {
            PinWidgetActivity.showCoinRewardFrom(activity, taskCompletedMessage.coins)
        }
    }
}
