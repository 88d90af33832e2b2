package app.dialog

import app.task.TaskManager
import app.task.TaskRewardManager

/** Turns a coin amount into money: the amount divided by the coin rate (coins per yuan) of the task manager. */
object PriceCalculator {
    fun calculate(manager: TaskManager, amount: Number): Float = amount.toFloat() / rateOf(manager)

    fun convert(manager: TaskManager, amount: Number): Float = calculate(manager, amount)

    fun toAmount(manager: TaskManager, amount: Number): Float = calculate(manager, amount)

    fun toCoinAmount(manager: TaskManager, amount: Number): Float = calculate(manager, amount)

    private fun rateOf(manager: TaskManager): Float =
        if (manager is TaskRewardManager) manager.localTaskManager.getRate() else manager.getRate()
}
