package app.reward

import androidx.fragment.app.FragmentActivity
import app.task.RewardMessage

/** The coins a finished reward page gave (RewardMessage): handed to the page that shows them. */
object RewardHandler {
    fun handle(activity: FragmentActivity, message: RewardMessage, onCoins: (Int) -> Unit) {
        if (!activity.isFinishing && message.coinNum > 0) {
            onCoins(message.coinNum)
        }
    }
}
