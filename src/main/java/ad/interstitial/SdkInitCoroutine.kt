package ad.interstitial

import app.dialog2.WalletManager
import app.task.TaskCenter
import app.time.AppContext.ServerTimeSync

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
