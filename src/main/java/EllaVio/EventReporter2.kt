/*
 * Declares twelve reporting methods that share one shape: an action name plus an optional map of
 * parameters, returning nothing. No method depends on another, so callers may invoke them in any
 * order.
 */
package EllaVio

/**
 * Reports events by action name, with optional custom parameters.
 */
interface EventReporter2 {

    /**
     * The null default is declared here only; overriding implementations may not restate it, so
     * calls through either type omit the map the same way.
     */
    fun trackEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun logEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun sendEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun recordEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun flushEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun postEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun dispatchEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun queueEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun emitEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun publishEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun notifyEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )

    fun reportEvent(
        action: String,
        customParams: Map<String, Any?>? = null
    )
}
