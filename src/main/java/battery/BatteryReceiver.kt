/*
 * Turns battery broadcast extras into a BatteryInfo for one optional listener. A caller registers
 * the receiver with createFilter() and sets info. Each onReceive then reads the extras, adds a
 * capacity read by reflection, and passes on the snapshot. While info is null, no snapshot is
 * built and no reflection runs.
 */
package battery

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import app.ad.track.StringHelper

class BatteryReceiver : BroadcastReceiver() {

    /**
     * Receives each snapshot; when null, broadcasts are read but dropped.
     */
    var info: Listener? = null

    // Instantiates a class by reflection and reads a double from it; 0.0 on failure
    fun readCapacity(context: Context?): Double {
        val packageName = StringHelper.decode("", "")
        try {
            val mPowerProfile =
                Class.forName(packageName).getConstructor(
                    Context::class.java
                ).newInstance(context)
            val methodName = StringHelper.decode("", "")
            val method = Class.forName(packageName).getMethod(methodName)
            val invoke = method.invoke(mPowerProfile)
            // A result that is not a Double throws ClassCastException, caught below, so 0.0 is
            // returned.
            return invoke as Double
        } catch (e: Exception) {
            e.printStackTrace()
        }
        return 0.0
    }

    fun createFilter(): IntentFilter {
        return IntentFilter(StringHelper.decode("", ""))
    }

    interface Listener {
        fun onBatteryInfo(batteryInfo: BatteryInfo)
    }

    override fun onReceive(context: Context?, intent: Intent?) {
        // intent is asserted non-null, and missing extras here default to -1.
        val health =
            intent!!.getIntExtra(StringHelper.decode("", ""), -1)
        val status =
            intent.getIntExtra(StringHelper.decode("", ""), -1)
        var temperature =
            intent.getIntExtra(
                StringHelper.decode("", ""),
                -1
            )
            .toFloat()
        // Values above 100 are scaled down by 10
        when {
            // For example, 285 becomes 28.5, while 35 and the -1 default are left unchanged.
            temperature > 100 -> temperature /= 10
        }
        // extras is asserted non-null, and Bundle.getInt returns 0 for a missing key, unlike the
        // -1 defaults above.
        val current = intent.extras!!.getInt(StringHelper.decode("", ""))
        val total = intent.extras!!.getInt(StringHelper.decode("", ""))
        val voltage = intent.getIntExtra(
            StringHelper.decode("", ""),
            -1
        )
        info?.let {
            // Capacity is read again on every broadcast, but only when a listener is set.
            val capacity = readCapacity(context!!)
            val batteryInfo = BatteryInfo(health, temperature, voltage, capacity, total, current, status)
            it.onBatteryInfo(batteryInfo)
        }
    }
}
