package app.event

/**
 * Bus message: an ad or task changed state (a task was completed, a withdrawal used up watched ads).
 * [type] says which task or kind of change; [coins] is the number that goes with it.
 */
data class AdStateChange(val type: String, val coins: Int)
