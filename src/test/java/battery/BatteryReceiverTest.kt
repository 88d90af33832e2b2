/*
 * Tests two broadcast receivers. Each test registers a receiver with that receiver's own
 * createFilter, sends a broadcast, and idles the main looper so delivery happens before the
 * checks. BatteryReceiver turns the extras into a BatteryInfo that it hands to its assigned
 * Listener. ChargeReceiver passes the received Intent unchanged to its ChargeListener.
 */
package battery

import android.app.Application
import android.content.Intent
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** Job: battery and charge info from the battery broadcast. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class BatteryReceiverTest {
    private val app: Application get() = ApplicationProvider.getApplicationContext()

    @Test
    fun theBroadcastBecomesBatteryInfo() {
        val receiver = BatteryReceiver()
        // The listener captures the delivered value here. It stays null if nothing arrives, and
        // the !! reads below then throw.
        var info: BatteryInfo? = null
        receiver.info = object : BatteryReceiver.Listener {
            override fun onBatteryInfo(batteryInfo: BatteryInfo) {
                info = batteryInfo
            }
        }
        // Runtime-registered receivers on recent Android versions must state whether they are
        // exported, hence RECEIVER_NOT_EXPORTED.
        app.registerReceiver(receiver, receiver.createFilter(), android.content.Context.RECEIVER_NOT_EXPORTED)
        // the extras' keys and the action are hidden strings (""); a temperature in tenths of a degree
        app.sendBroadcast(Intent("").putExtra("", 365))
        // Broadcasts are delivered through the main looper, so nothing reaches the receiver until
        // it is idled.
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()

        // 365 tenths gives 36.5°. The one extra answers every key the receiver reads, so voltage
        // is also 365, and capacity stays 0.0.
        assertEquals(36.5f, info!!.temperature, 0.001f)
        assertEquals(365, info!!.voltage)
        assertEquals(0.0, info!!.capacity, 0.0)
    }

    @Test
    fun chargeChangesReachTheListener() {
        var received: Intent? = null
        val receiver = ChargeReceiver(object : ChargeListener {
            override fun onChargeChanged(intent: Intent) {
                received = intent
            }
        })
        app.registerReceiver(receiver, receiver.createFilter(), android.content.Context.RECEIVER_NOT_EXPORTED)
        app.sendBroadcast(Intent("").putExtra("level", 80))
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle()
        // The listener gets the broadcast intent itself, so the "level" extra of 80 reads back
        // unchanged.
        assertEquals(80, received!!.getIntExtra("level", 0))
    }
}
