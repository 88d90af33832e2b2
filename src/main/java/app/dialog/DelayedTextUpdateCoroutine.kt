package app.dialog

import app.task.TaskRewardManager
import app.event.AdStateChange
import kotlinx.coroutines.delay

// Waits briefly, then stores the message's coin amount and shows it
suspend fun DelayedTextUpdateCoroutine(dialog: RewardAdDialog, taskCompletedMessage: AdStateChange) =
    dialog.delayedTextUpdate(taskCompletedMessage)

suspend fun RewardAdDialog.delayedTextUpdate(taskCompletedMessage: AdStateChange) {
    delay(250)
    coinNum = taskCompletedMessage.coins
    binding.coinText.text = (coinNum / TaskRewardManager.localTaskManager.rate).toString()
    }
