/*
 * Fans out analytics events: each reporting method passes the action, timing, custom parameters
 * and the needReportPrevious flag to AdEventDispatcher.report, then hands only the action and
 * parameters to one callback on listener, if listener is set. The singleton keeps two pieces of
 * shared state: the replaceable listener and the set of actions already sent through
 * recordEventOnce. The methods differ only in which listener callback they reach, and that
 * callback's name usually differs from the calling method's. recordEventOnce and log are thin
 * wrappers that route through recordEvent.
 */
package EllaVio

import app.report.AdEventDispatcher
import app.ad.track.StringHelper

// Each call goes to the dispatcher first, then to the listener's matching callback if one is set.
object EventReporter {
    /**
     * Read afresh on every call, so replacing or clearing it takes effect on the next event; while
     * null, events reach only the dispatcher.
     */
    var listener: EventReporter2? = null

    /**
     * Defaults mean a bare call reports takeTime 0, no custom parameters and needReportPrevious
     * false; the listener never receives takeTime or needReportPrevious.
     */
    fun recordEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        listener?.publishEvent(action, customParams)
    }

    /**
     * Grows by one entry per distinct action and is never cleared, so each action can pass
     * recordEventOnce at most once.
     */
    private val reportedOnce = HashSet<String>()

    // Reports an action only the first time in this process.
    fun recordEventOnce(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        // add returns true only when the action was absent, and the lock makes two threads racing
        // on the same action see one true. The action is marked before reporting, so it stays
        // marked even if recordEvent then throws.
        if (synchronized(reportedOnce) { reportedOnce.add(action) }) recordEvent(action, takeTime, customParams, needReportPrevious)
    }

    fun logEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        listener?.emitEvent(action, customParams)
    }

    fun trackEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        listener?.flushEvent(action, customParams)
    }

    fun sendEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        listener?.notifyEvent(action, customParams)
    }

    fun postEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        listener?.sendEvent(action, customParams)
    }

    fun dispatchEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        // Names cross over here: dispatchEvent reaches the listener's logEvent, while logEvent
        // above reaches emitEvent.
        listener?.logEvent(action, customParams)
    }

    fun pushEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        listener?.dispatchEvent(action, customParams)
    }

    fun emitEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        listener?.postEvent(action, customParams)
    }

    fun traceEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        listener?.recordEvent(action, customParams)
    }

    fun queueEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        // The only method whose listener callback carries its own name.
        listener?.queueEvent(action, customParams)
    }

    fun flushEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        listener?.reportEvent(action, customParams)
    }

    fun submitEvent(action: String, takeTime: Long = 0, customParams: Map<String, Any?>? = null, needReportPrevious: Boolean = false) {
        AdEventDispatcher.report(action, StringHelper.decode("", ""), takeTime, customParams, needReportPrevious)
        listener?.trackEvent(action, customParams)
    }

    /**
     * Same as recordEvent(action, 0, null, false), so the listener receives publishEvent with null
     * parameters.
     */
    fun log(action: String) = recordEvent(action)
}
