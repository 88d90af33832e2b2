/*
 * Forwards every broadcast it receives to the listener given at construction, passing the Intent
 * unchanged. createFilter() builds a filter with a single action for callers to use when
 * registering it.
 */
package battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.ad.track.StringHelper

class ChargeReceiver(private val listener: ChargeListener) :
    BroadcastReceiver() {

    fun createFilter(): IntentFilter {
        val filter = IntentFilter()
        filter.addAction(StringHelper.decode("", ""))
        return filter
    }

    override fun onReceive(context: Context, intent: Intent) {
        listener.onChargeChanged(intent)
    }
}
