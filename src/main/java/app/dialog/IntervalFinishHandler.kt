package app.dialog

import androidx.core.timer.Interval
import androidx.lifecycle.lifecycleScope
import app.ads3.AdSlotManager
import app.permission.setInvisible

// Hides the countdown and requests an ad once the interval has ended.
class IntervalFinishHandler(private val host: RewardAdDialog4) : (Interval, Long) -> Unit {
    override fun invoke(interval: Interval, count: Long) {
        host.bindingOf().countdownText.setInvisible()
        host.bindingOf().actionButton.isClickable = false
        host.notifyHostNeutral()
        AdSlotManager.getLazyInstance().loadAd(2000, callback = host, scope = host.lifecycleScope)
    }
}
