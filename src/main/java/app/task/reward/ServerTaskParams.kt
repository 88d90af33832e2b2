/*
 * Immutable value of six parameters, every one nullable, so callers may leave any of them unset.
 */
package app.task.reward

data class ServerTaskParams(val uuid: String?, val slotId: Int?, val platformId: Int?, val adId: String?, val price: Long?, val adActivityTime: Long?)
