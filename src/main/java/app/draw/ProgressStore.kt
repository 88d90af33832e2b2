/*
 * Shared progress state in one object: money lives in WalletManager's withdraw amount flow, while
 * the completed task count and a saved flag are read from AppSettings preferences. getLevel turns
 * the task count into a tier. The property and setter forms near the end only delegate to the
 * functions above, so every caller reads the same state.
 */
package app.draw

import app.ad.track.Strings.StringHelper
import app.dialog2.WalletManager
import app.settings.AppSettings
import app.reward.EventTypes

object ProgressStore {
    private val TAG_ONE: String = StringHelper.decode("", "")
    private val TAG_TWO: String = StringHelper.decode("", "")
    private val SAVED_FLAG_KEY: String = StringHelper.decode("", "")

    var title: String = StringHelper.decode("", "")
    var subtitle: String = StringHelper.decode("", "")

    fun addMoney(addMoney: Long){
        // Converts the Long to Int and adds it to the flow's current value, so collectors of the
        // flow see the new total.
        WalletManager.withdrawAmountFlow.value += addMoney.toInt()
    }

    fun hasEnoughMoney(): Boolean {
        // The threshold is inclusive: 50000 returns true and 49999 returns false.
        return getMoney() >= 50000L
    }

    fun getCompletedTaskCount(): Int {
        return AppSettings.prefs().getInt(StringHelper.decode("", ""), 0)
    }

    fun getMoney(): Long {
        // Multiplying by 1L widens the flow's Int value to Long.
        return WalletManager.withdrawAmountFlow.value * 1L
    }

    fun isSavedFlagSet(): Boolean {
        // Reads true while the key has never been written, and resetSavedFlag is the only code
        // here that stores false.
        return AppSettings.prefs().getBoolean(SAVED_FLAG_KEY, true)
    }

    // Maps the number of completed tasks to a level from 1 to 16
    fun getLevel(): Int {
        val num = getCompletedTaskCount()
        return when {
            num == 0 -> 1
            num in 1..2 -> 2
            num in 3..5 -> 3
            num in 6..10 -> 4
            num in 11..20 -> 5
            num in 21..50 -> 6
            num in 51..100 -> 7
            num in 101..200 -> 8
            num in 201..320 -> 9
            num in 321..470 -> 10
            num in 471..600 -> 11
            num in 601..800 -> 12
            num in 801..1200 -> 13
            num in 1201..1800 -> 14
            num in 1800..3000 -> 15
            num > 3000 -> 16
            else -> 1
        }
    }



    fun getRewardForTasks(completeTaskNum: Int): Int {
        return EventTypes.Rewards.getReward(completeTaskNum)
    }

    // Property and setter forms the wallet page reads
    val level: Int @JvmName("levelValue") get() = getLevel()
    val money: Long @JvmName("moneyValue") get() = getMoney()
    @JvmName("putTitle") fun setTitle(value: String) { title = value }
    @JvmName("putSubtitle") fun setSubtitle(value: String) { subtitle = value }

    fun resetSavedFlag() {
        AppSettings.prefs().putBoolean(SAVED_FLAG_KEY, false)
    }
}
