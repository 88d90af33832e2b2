/*
 * register wires one receiver to both the system broadcasts and the process lifecycle, then sends
 * the create event. Every input fans out to each monitor in the list. onStop starts a background
 * timeline held in backgroundJob, and onStart cancels it, so a return to the foreground inside the
 * timeouts sends neither the pause event nor the stop event. Both timeouts come from the first
 * monitor and apply to all.
 */
package app.cytaria

import android.app.Application
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.net.ConnectivityManager
import android.net.wifi.WifiManager
import androidx.core.content.ContextCompat
import androidx.lifecycle.DefaultLifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ProcessLifecycleOwner
import app.base.LifecycleScopes
import app.service.ConnectionState
import app.service.ForegroundState
import app.service.PresenceState
import app.service.ToggleState
import app.service.WifiState
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import service.CreateMessage
import service.DataMessage
import service.LifecycleMessage
import service.NetworkMessage
import service.PauseMessage
import service.StartMessage
import service.StopMessage
import service.TimerMessage

/**
 * The driver of the app-state monitors (the re-engagement notifications of [NotificationDistributor]): registered
 * once at start, it turns the process lifecycle and system broadcasts into the monitors' events.
 * - start: CreateMessage; the app comes to the foreground: ForegroundState(true), StartMessage;
 * - the app goes to the background: ForegroundState(false), LifecycleMessage; still there after the monitor's
 *   short timeout: PauseMessage; after its session timeout: StopMessage; each minute there: TimerMessage;
 * - network: ConnectionState and NetworkMessage; Wi-Fi on/off: WifiState; unlock / screen off: PresenceState;
 *   screen on/off: ToggleState; a package added, replaced or removed: DataMessage.
 */
class AppStateReceiver private constructor() : BroadcastReceiver(), DefaultLifecycleObserver {

    /**
     * The monitor list holds only NotificationDistributor, so each forEach below calls that one
     * object.
     */
    private val monitors: List<BaseAppStatusMonitor> = listOf(NotificationDistributor)
    private var backgroundJob: Job? = null

    override fun onReceive(context: Context, intent: Intent) {
        when (intent.action) {
            ConnectivityManager.CONNECTIVITY_ACTION -> {
                // A missing EXTRA_NO_CONNECTIVITY counts as connected.
                val connected = !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)
                monitors.forEach { it.onSessionEvent(ConnectionState(connected)); it.onNetworkEvent(NetworkMessage()) }
            }
            WifiManager.WIFI_STATE_CHANGED_ACTION -> {
                val state = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN)
                // Intermediate states (enabling, disabling, unknown) are dropped; only the settled
                // on and off states reach the monitors.
                if (state == WifiManager.WIFI_STATE_ENABLED || state == WifiManager.WIFI_STATE_DISABLED) {
                    monitors.forEach { it.onLowMemoryEvent(WifiState(state == WifiManager.WIFI_STATE_ENABLED)) }
                }
            }
            Intent.ACTION_USER_PRESENT -> monitors.forEach { it.onConfigEvent(PresenceState(true)) }
            Intent.ACTION_SCREEN_ON -> monitors.forEach { it.onDestroyEvent(ToggleState(true)) }
            // Screen off is reported twice, as toggle off and as presence false; only
            // ACTION_USER_PRESENT reports presence true.
            Intent.ACTION_SCREEN_OFF -> monitors.forEach {
                it.onDestroyEvent(ToggleState(false))
                it.onConfigEvent(PresenceState(false))
            }
            // TIME_TICK arrives once a minute, and only monitors that are not in the foreground
            // get the timer event.
            Intent.ACTION_TIME_TICK -> monitors.forEach { if (!it.inForeground) it.onTimerEvent(TimerMessage()) }
            Intent.ACTION_PACKAGE_ADDED, Intent.ACTION_PACKAGE_REPLACED, Intent.ACTION_PACKAGE_REMOVED ->
                monitors.forEach { it.onDataEvent(DataMessage(intent.dataString)) }
        }
    }

    override fun onStart(owner: LifecycleOwner) {
        // Coming back cancels the pending background timeline, so its pause and stop events are
        // never sent.
        backgroundJob?.cancel()
        monitors.forEach {
            it.onAppStatusChanged(ForegroundState(true))
            it.onStartEvent(StartMessage())
        }
    }

    /**
     * ProcessLifecycleOwner calls onStop after the last activity stops, so this marks the whole
     * app going to the background.
     */
    override fun onStop(owner: LifecycleOwner) {
        monitors.forEach {
            it.onAppStatusChanged(ForegroundState(false))
            it.onLifecycleEvent(LifecycleMessage())
        }
        // Cancels any earlier timeline, so one background stay runs at most one timeline.
        backgroundJob?.cancel()
        backgroundJob = LifecycleScopes.getLifecycleScope("", "", owner, owner).launch {
            val monitor = monitors.first()
            // Example: with shortTimeoutMs 30,000 and sessionTimeoutMs 300,000, pause is sent 30 s
            // after stop and the stop event 270 s later, 300 s in total.
            delay(monitor.shortTimeoutMs)
            monitors.forEach { it.onPauseEvent(PauseMessage()) }
            delay(monitor.sessionTimeoutMs - monitor.shortTimeoutMs)
            monitors.forEach { it.onStopEvent(StopMessage()) }
        }
    }

    companion object {
        /**
         * Held for the whole process; a non-null value makes later register calls return at once.
         */
        private var registered: AppStateReceiver? = null

        /** Registers the driver once (later calls do nothing) and tells the monitors that the app started. */
        @JvmStatic
        fun register(app: Application) {
            if (registered != null) return
            val receiver = AppStateReceiver()
            registered = receiver
            val filter = IntentFilter().apply {
                addAction(ConnectivityManager.CONNECTIVITY_ACTION)
                addAction(WifiManager.WIFI_STATE_CHANGED_ACTION)
                addAction(Intent.ACTION_USER_PRESENT)
                addAction(Intent.ACTION_SCREEN_ON)
                addAction(Intent.ACTION_SCREEN_OFF)
                addAction(Intent.ACTION_TIME_TICK)
            }
            // Registered on the application context, so the receiver lives as long as the process;
            // the shown code never unregisters it.
            ContextCompat.registerReceiver(app, receiver, filter, ContextCompat.RECEIVER_EXPORTED)
            // Package broadcasts match only a filter that carries the "package" data scheme, so
            // they get their own filter instead of joining the first one.
            val packages = IntentFilter().apply {
                addAction(Intent.ACTION_PACKAGE_ADDED)
                addAction(Intent.ACTION_PACKAGE_REPLACED)
                addAction(Intent.ACTION_PACKAGE_REMOVED)
                addDataScheme("package")
            }
            ContextCompat.registerReceiver(app, receiver, packages, ContextCompat.RECEIVER_EXPORTED)
            // Process lifecycle events go to onStart and onStop above.
            ProcessLifecycleOwner.get().lifecycle.addObserver(receiver)
            // The create event goes out only after the receiver and the observer are in place.
            receiver.monitors.forEach { it.onCreateEvent(CreateMessage()) }
        }
    }
}
