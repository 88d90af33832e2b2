/*
 * Finishes the task-center task without forcing eligibility, then stores the server-synced elapsed
 * time as the wallet's last withdraw time.
 */
package ad.interstitial

import app.dialog2.WalletManager
import app.task.TaskRewardManager as TaskCenter
import app.time.ServerTimeSync

class SdkInitCoroutine {
    suspend fun run() {
        TaskCenter.finishTask(
            forceEligible = false
        )

        WalletManager.apply {
            setLastWithdrawTime(ServerTimeSync.elapsedMillis())
        }

    }
}
