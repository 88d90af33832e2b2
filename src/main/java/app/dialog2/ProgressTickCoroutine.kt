/*
 * Refreshes the reward dialog's progress UI after a short delay. The ad count, out of a fixed goal
 * of five, drives the progress bar and texts. Server time decides whether the start button is
 * enabled.
 */
package app.dialog2

import app.permission.MILLIS_PER_DAY
import app.permission.startOfDay
import app.task.TaskRewardManager
import app.time.ServerTimeSync
import com.app.mobile.ui.core.R
import kotlinx.coroutines.delay

internal suspend fun RewardDialogFragment.progressTick() {
    delay(100)
    val manager = WalletManager.instance
    val count = manager.getAdCount()
    val binding = bindingOf()
    // Integer percent of the goal of five, so 3 ads gives 3 * 100 / 5 = 60.
    binding.progressBar.progress = count * 100 / 5
    binding.tipText.text = getString(R.string.wallet_progress_format, count, 5)
    binding.countdownText.text = getString(R.string.wallet_total_format, 5)
    val taskManager = TaskRewardManager.INSTANCE
    val lastTime = taskManager.getLastWithdrawTime()
    val today = startOfDay(ServerTimeSync.INSTANCE.elapsedMillis())
    // True only when the stored withdraw time equals exactly the start of the next server day; any
    // other value enables the button.
    val alreadyDone = lastTime == today + MILLIS_PER_DAY

    if (alreadyDone) {
        binding.startButton.setImageResource(R.drawable.ic_start_disabled)
        binding.startButton.isEnabled = false
        // Stopping the bounce here and starting it below keeps the animation running only while
        // the button is enabled.
        bounceAnimator.end()
    } else {
        binding.startButton.setImageResource(R.drawable.ic_start_enabled)
        binding.startButton.isEnabled = true
        bounceAnimator.start()
    }
}
