package app.task

import app.ad.track.Strings
import app.settings.AppSettings
import app.task.local.LocalTaskManager
import app.task.reward.ServerTaskParams
import app.task.reward.TaskReporter

object TaskRewardManager : TaskManager {
    val zeroTimeKey = Strings.decode("", "")

    val localTaskManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocalTaskManager() }

    val taskReporter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TaskReporter() }

    // Renamed on the JVM so it does not clash with the localTaskManager property getter
    @JvmName("getLocalTaskManager1")
    fun getLocalTaskManager(): TaskManager {
        return localTaskManager
    }

    fun getTaskManager(): TaskManager {
        return taskReporter
    }

    val counterAKey = Strings.decode("", "")
    val counterBKey = Strings.decode("", "")
    val counterCKey = Strings.decode("", "")

    var counterA: Int
        get() = AppSettings.store.getInt(counterAKey, 0)
        private set(value) = AppSettings.store.setInt(counterAKey, value)

    var counterB: Int
        get() = AppSettings.store.getInt(counterBKey, 0)
        private set(value) = AppSettings.store.setInt(counterBKey, value)

    var counterC: Int
        get() = AppSettings.store.getInt(counterCKey, 0)
        private set(value) = AppSettings.store.setInt(counterCKey, value)
    var zeroTime: Long
        inline get() = AppSettings.store.getLong(zeroTimeKey, 0L)
        inline set(value) = AppSettings.store.setLong(zeroTimeKey, value)

    fun incrementCounterA() = run { counterA += 1 }
    fun incrementCounterB() = run { counterB += 1 }
    fun incrementCounterC() = run { counterC += 1 }
    override fun getRate(): Float {
        return 1.0F
    }


    override fun reportTask(taskPosition: String, serverTaskParams: ServerTaskParams?) {
        getLocalTaskManager().reportTask(taskPosition, serverTaskParams)
        getTaskManager().reportTask(taskPosition, serverTaskParams)

    }

    override fun isCompleted(): Boolean {
        return getLocalTaskManager().isCompleted()
    }

    override fun finishTask(
        reportLogEvent: Boolean,
        isCompeted: Boolean,
        serverTaskParams: ServerTaskParams?
    ) {
        getLocalTaskManager().finishTask(reportLogEvent, isCompeted, serverTaskParams)
        getTaskManager().finishTask(reportLogEvent, isCompeted, serverTaskParams)
    }

}
