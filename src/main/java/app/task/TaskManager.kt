package app.task

import app.task.reward.ServerTaskParams

interface TaskManager {
    /**
     * >=1.0 所有任务完成
     *
     * */
    fun getRate(): Float

    fun reportTask(taskPosition: String, serverTaskParams: ServerTaskParams? = null)

    fun isCompleted(): Boolean

    fun finishTask(reportLogEvent: Boolean, isCompeted: Boolean = true, serverTaskParams: ServerTaskParams? = null)

    companion object {
        // The form the novice dialogs finish the default task in
        fun finishDefaultTask(manager: TaskManager, success: Boolean) = manager.finishTask(true, success)
    }
}
