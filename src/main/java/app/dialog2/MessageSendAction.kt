/*
 * When invoked, plays the fragment's coin animation for the message's coins, but only if the
 * message type equals one decoded string.
 */
package app.dialog2

import app.ad.track.StringHelper
import app.event.AdStateChange

internal class MessageSendAction(
    private val taskCompletedMessage: AdStateChange,
    private val fragment: WalletWithdrawFragment
) {

    operator fun invoke() {
        if (taskCompletedMessage.type == StringHelper.decode("", ""))
            fragment.playCoinAnimationFor(taskCompletedMessage.coins)
    }
}
