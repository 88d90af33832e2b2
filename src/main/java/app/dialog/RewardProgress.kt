package app.dialog

import app.dialog2.BalanceRepository
import app.task.TaskRewardManager
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.map

/** A coin task (by its position). */
data class RewardId(val position: String)

/** How far a coin task is: reward ads watched before and after the last one, out of the task's target. */
data class RewardProgress(
    val rewardInfoPosition: String,
    val alreadyWatchedTimes: Int,
    val todayEarned: Int,
    val totalEarned: Int
)

sealed class RewardEvent {
    /** A coin task moved on by one watched reward ad. */
    data class RewardProgress(val data: app.dialog.RewardProgress) : RewardEvent()
}

/** Reward ads a coin task asks for (as the task dialog's "x/5 watched"). */
private const val TASK_TARGET = 5

/**
 * The progress of every coin task reported on this device, and the step of the last one reported:
 * (progress by task, events of the last report).
 */
val BalanceRepository.rewardFlow: Flow<Pair<Map<RewardId, RewardProgress?>?, List<RewardEvent>>>
    get() {
        var last: Map<String, Int> = emptyMap()
        return TaskRewardManager.localTaskManager.taskCounts.map { counts ->
            val progress = counts.entries.associate { (position, count) ->
                RewardId(position) to RewardProgress(position, count, count, maxOf(TASK_TARGET, count))
            }
            val events = counts.filter { (position, count) -> last[position] != count }.map { (position, count) ->
                RewardEvent.RewardProgress(RewardProgress(position, count - 1, count, maxOf(TASK_TARGET, count)))
            }
            last = counts
            progress to events
        }
    }
