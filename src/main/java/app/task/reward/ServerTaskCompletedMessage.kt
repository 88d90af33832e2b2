/*
 * Immutable value holding an integer code, a task position string, and an integer task reward.
 */
package app.task.reward

data class ServerTaskCompletedMessage(val code: Int, val taskPosition: String, val taskReward: Int)
