package app.task.local

import EllaVio.EventReporter
import app.settings.AppSettings
import app.task.TaskManager
import app.task.reward.ServerTaskParams
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow

/**
 * The task state kept on the device: whether the novice task is finished, how many times each task was reported,
 * and the coin rate (coins per yuan) that the dialogs divide by.
 */
class LocalTaskManager : TaskManager {

    override fun getRate(): Float = RATE

    // The property forms the callers read the rate under
    val rate: Float
        @JvmName("rateValue") get() = getRate()

    val exchangeRate: Float get() = getRate()

    private val counts = MutableStateFlow<Map<String, Int>>(emptyMap())

    /** The report count of each task reported since start, on each report. */
    val taskCounts: StateFlow<Map<String, Int>> get() = counts

    override fun reportTask(taskPosition: String, serverTaskParams: ServerTaskParams?) {
        val count = getTaskCount(taskPosition) + 1
        AppSettings.putInt(COUNT_KEY + taskPosition, count)
        counts.value = counts.value + (taskPosition to count)
    }

    fun completeTask(taskPosition: String) = reportTask(taskPosition, null)

    fun getTaskCount(taskPosition: String): Int = AppSettings.getInt(COUNT_KEY + taskPosition, 0)

    override fun isCompleted(): Boolean = AppSettings.getBoolean(COMPLETED_KEY, false)

    override fun finishTask(reportLogEvent: Boolean, isCompeted: Boolean, serverTaskParams: ServerTaskParams?) {
        AppSettings.putBoolean(COMPLETED_KEY, true)
        if (reportLogEvent) EventReporter.recordEvent(if (isCompeted) "novice_task_completed" else "novice_task_closed")
    }

    private companion object {
        const val COMPLETED_KEY = "local_task_completed"
        const val COUNT_KEY = "local_task_count_"
        const val RATE = 10000f
    }
}
