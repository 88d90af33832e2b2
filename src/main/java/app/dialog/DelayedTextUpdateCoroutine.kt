package app.dialog

import app.task.LoginState.TaskRewardManager
import app.event.AdStateChange
import kotlinx.coroutines.delay

// Waits briefly, then stores the message's coin amount and shows it
suspend fun RewardAdDialog.delayedTextUpdate(taskCompletedMessage: AdStateChange) {
    delay(250)
    coinNum = taskCompletedMessage.coinNum
    binding.coinText.text = (coinNum / TaskRewardManager.localTaskManager.rate).toString()
    }
