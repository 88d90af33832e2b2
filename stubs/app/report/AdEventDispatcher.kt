// A stand-in for the outside statistics/reporting SDK the app starts (not that SDK): it queues the events it is
// given and hands them on to a listener on this device (or to the log); nothing leaves the device.
package app.report

import android.app.Application
import android.util.Log
import app.device.DeviceIds
import callback.Callback
import device.integrity.BuildInfo
import java.util.concurrent.ConcurrentLinkedQueue

object AdEventDispatcher {

    /** One queued event. */
    data class Event(
        val action: String,
        val category: String,
        val takeTime: Long,
        val params: Map<String, Any?>?,
        val time: Long
    )

    /** Receives the queued events when they are handed on, oldest first. */
    fun interface EventListener {
        fun onEvents(events: List<Event>)
    }

    /** Events queued before a batch is handed on by itself. */
    private const val BATCH_SIZE = 20

    @Volatile
    var listener: EventListener? = null

    private val queue = ConcurrentLinkedQueue<Event>()

    @Volatile
    internal var config: ReportConfig? = null
        private set

    @Volatile
    private var started = false

    @Volatile
    private var ready = false

    @JvmStatic
    fun getInstance(): AdEventDispatcher = this

    /** True once [init] has run and the ready listener was told. */
    fun isReady(): Boolean = ready

    @JvmStatic
    fun init(
        application: Application,
        config: ReportConfig,
        runtimeCollector: AdRuntimeCollector,
        readyListener: AppReadyListener
    ) {
        this.config = config
        BuildInfo.attach(application)
        DeviceIds.attach(application)
        ready = true
        readyListener.onReady()
    }

    /** Lets queued events be handed on (once the SDK is ready). */
    fun start() {
        started = true
        flush()
    }

    /**
     * Queues one event. With [needReportPrevious] the queue (the earlier events and this one) is handed on at
     * once; otherwise it goes when the batch is full or on [flush]. Dropped when the config turns reporting off.
     */
    @JvmStatic
    fun report(action: String, category: String, takeTime: Long, params: Map<String, Any?>?, needReportPrevious: Boolean) {
        if (config?.reportEnabled == false) return
        queue.add(Event(action, category, takeTime, params?.toMap(), System.currentTimeMillis()))
        if (needReportPrevious || queue.size >= BATCH_SIZE) flush()
    }

    /** Hands on what is queued now. */
    fun report() = flush()

    /** Hands the queued events on, in order, to the listener (or the log). Kept queued until ready and started. */
    @Synchronized
    fun flush() {
        if (!ready || !started) return
        val events = ArrayList<Event>()
        while (true) events.add(queue.poll() ?: break)
        if (events.isEmpty()) return
        val target = listener
        if (target != null) {
            target.onEvents(events)
        } else {
            events.forEach { Log.i("AdEventDispatcher", "${it.category}/${it.action} ${it.takeTime}ms ${it.params ?: ""}") }
        }
    }

    /** Hands the queue on and tells [callback] whether the SDK was ready to. */
    @JvmStatic
    fun execute(callback: Callback) {
        if (ready) {
            flush()
            callback.onSuccess()
        } else {
            callback.onFailure()
        }
    }
}
