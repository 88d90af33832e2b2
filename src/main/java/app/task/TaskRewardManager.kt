/*
 * Singleton TaskManager that forwards reporting and finishing first to a lazily built
 * LocalTaskManager and then to a TaskReporter, and answers completion from the local manager
 * alone. It also keeps three counters and a zero-time value in AppSettings.store, and exposes
 * several aliases that return itself or those same two parts.
 */
package app.task

import app.ad.track.Strings
import app.settings.AppSettings
import app.task.local.LocalTaskManager
import app.task.reward.ServerTaskParams
import app.task.reward.TaskReporter

object TaskRewardManager : TaskManager {
    val zeroTimeKey = Strings.decode("", "")

    /**
     * Built once, on first access, under a lock.
     */
    val localTaskManager by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { LocalTaskManager() }

    val taskReporter by lazy(LazyThreadSafetyMode.SYNCHRONIZED) { TaskReporter() }

    // Renamed on the JVM so it does not clash with the localTaskManager property getter
    @JvmName("getLocalTaskManager1")
    fun getLocalTaskManager(): LocalTaskManager {
        return localTaskManager
    }

    fun getTaskManager(): TaskManager {
        return taskReporter
    }

    // Other names the callers use for this manager and its parts
    val instance: TaskRewardManager get() = this
    val INSTANCE: TaskRewardManager get() = this
    val serverTaskManager: TaskReporter
        @JvmName("serverTaskManagerValue") get() = taskReporter
    fun getServerTaskManager(): TaskReporter = taskReporter
    val taskService: TaskReporter get() = taskReporter
    fun taskRates(): TaskRewardManager = this
    /**
     * Renamed so it does not clash with the zeroTime getter; getLastWithdrawTime returns the same
     * stored value.
     */
    @JvmName("zeroTimeValue")
    fun getZeroTime(): Long = zeroTime
    // the day the daily bonus was last taken (its next zero time)
    fun getLastWithdrawTime(): Long = zeroTime
    fun taskReporter(): TaskReporter = taskReporter
    fun getLocalTaskRate(): Float = localTaskManager.getRate()
    fun getConfig(): LocalTaskManager = localTaskManager

    // Coins shown as money: the coin amount divided by the coin rate
    fun calculate(coins: Float): Float = coins / localTaskManager.getRate()
    fun convertValue(coins: Float): Float = calculate(coins)

    val counterAKey = Strings.decode("", "")
    val counterBKey = Strings.decode("", "")
    val counterCKey = Strings.decode("", "")

    /**
     * Read from and written to the store on each access, defaulting to 0, so the values persist;
     * only the increment methods below change them.
     */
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

    // the daily bonus's form: the time from which the next bonus may be taken
    @JvmName("assignZeroTime")
    fun setZeroTime(time: Long) {
        zeroTime = time
    }

    /**
     * Reads the stored count and writes back one more, so from 0 it stores 1.
     */
    fun incrementCounterA() = run { counterA += 1 }
    fun incrementCounterB() = run { counterB += 1 }
    fun incrementCounterC() = run { counterC += 1 }
    /**
     * Fixed at 1.0, which the TaskManager contract treats as all tasks done, regardless of the
     * local manager's progress.
     */
    override fun getRate(): Float {
        return 1.0F
    }


    override fun reportTask(taskPosition: String, serverTaskParams: ServerTaskParams?) {
        // The local manager runs first, so if it throws, the reporter is not called.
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
