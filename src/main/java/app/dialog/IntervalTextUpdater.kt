/*
 * Tick callback for the host's countdown timer that writes the remaining count into countdownText.
 */
package app.dialog

import androidx.core.timer.Interval
import com.app.mobile.ui.core.R

// Shows the remaining countdown time.
class IntervalTextUpdater(private val host: RewardAdDialog4) : (Interval, Long) -> Unit {
    override fun invoke(interval: Interval, count: Long) {
        // For example, end 5 and count 2 shows 3.
        host.bindingOf().countdownText.text = host.getString(R.string.BBkkk8kk7, interval.end - interval.count)
    }
}
