/*
 * Tracks a seven-day period, a daily count and a running total, all kept in AppSettings under keys
 * that StringHelper.decode produces, and derives a fixed table of per-round amounts in cents.
 * startPeriod must run first: until it stores the last and expiry times, the period readers fall
 * back to defaults of 6 remaining days, 0 days since last, and not expired. The count is tied to
 * the day of its last decrement, so reads on a later calendar day see 9 again. formatMoney and
 * highlightText are display helpers that read no stored state.
 */
package app.countdown

import app.ad.track.Strings.StringHelper
import app.permission.startOfDay
import app.settings.AppSettings
import app.logger.Logger.AdLogger as AppLogger

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.text.style.ForegroundColorSpan

import androidx.core.content.res.ResourcesCompat

import java.util.Calendar
import java.util.Formatter

object DailyQuota {
    /** 总金额（分） */
    private const val TOTAL_QUOTA = 99 * 100

    /** 最大回合数 */
    private const val MAX_ROUNDS = 70

    /** 第 0 次的数值（分） */
    private const val INITIAL_QUOTA = 7990

    private const val MILLIS_PER_DAY: Long = 24 * 60 * 60 * 1000

    // The property forms the sign-in screen reads these under
    val remainingDays: Int
        @JvmName("remainingDaysValue") get() = getRemainingDays()
    val daysSinceLast: Int
        @JvmName("daysSinceLastValue") get() = getDaysSinceLast()
    val digitList: List<Int>
        @JvmName("digitListValue") get() = getDigitList()
    val isExpired: Boolean
        @JvmName("isExpiredValue") get() = isExpired()
    private fun getRemainingDays(): Int {
        val expire = AppSettings.instance()
            .getLong(KEY_EXPIRE_TIME, 0L)
        // 未设置过期时间 → 视为满期
        if (expire == 0L) return 6
        val now = System.currentTimeMillis()
        val remaining = expire - now
        if (remaining <= 0) return 0
        // 剩余不足 1 天，也算 0（即将过期）
        if (remaining < MILLIS_PER_DAY) return 0
        // 向下取整：4天6小时 → 4，5天3小时 → 5
        return (remaining / MILLIS_PER_DAY).toInt()
    }
    fun isExpired(): Boolean {
        val expire = AppSettings.instance()
            .getLong(KEY_EXPIRE_TIME, 0L)
        // An unset expiry counts as not expired here, while getRemainingDays reports 6 for the
        // same state. An expiry equal to the current millisecond already counts as expired.
        if (expire == 0L) return false
        val now = System.currentTimeMillis()
        return expire <= now
    }
    fun markFirstTimeShown() = startPeriod()

    /**
     * Overwrites both stored times on every call, so calling it again restarts the period. The
     * expiry is startOfDay of the moment seven days ahead, not that exact moment.
     */
    fun startPeriod() {
        val now = System.currentTimeMillis()
        val sp = AppSettings.instance()
        sp.putLong(
            KEY_LAST_TIME,
            now
        )
        val sevenDaysMillis = 7 * MILLIS_PER_DAY
        val expireTime: Long = startOfDay(now + sevenDaysMillis)
        sp.putLong(
            KEY_EXPIRE_TIME,
            expireTime
        )
    }
    private val KEY_RESERVED_1 = StringHelper.decode("","")
    private val KEY_LAST_TIME = StringHelper.decode("","")
    private val KEY_EXPIRE_TIME = StringHelper.decode("","")
    private val KEY_RESERVED_2 = StringHelper.decode("","")
    private val KEY_DAY_SEQUENCE  = StringHelper.decode("","")
    private val KEY_LOCK_TIME = StringHelper.decode("","")
    private val KEY_COUNT = StringHelper.decode("","")
    private val KEY_TOTAL_AMOUNT = StringHelper.decode("","")
    private val KEY_RESERVED_3 = StringHelper.decode("","")

    /**
     * Counts calendar days between startOfDay boundaries, not elapsed 24-hour spans. A last time
     * of 23:00 yesterday and a current time of 01:00 give 1.
     */
    private fun getDaysSinceLast(): Int {
        val now = System.currentTimeMillis()
        val last = AppSettings.instance()
            .getLong(KEY_LAST_TIME, 0L)

            // 首次使用
        if (last == 0L) return 0
        // A stored time later than now, for example after the device clock is moved back, yields 0
        // rather than a negative count.
        if (last > now) return 0
        val nowDay = startOfDay(now)
        val lastDay = startOfDay(last)
        val diffDays = (nowDay - lastDay) / MILLIS_PER_DAY
        return diffDays.toInt()
    }

    /** 某次的基础额度（单位：分） */
    fun getQuota(time: Int): Int {
        // Any round outside 0..MAX_ROUNDS has no entry and falls back to 1 cent.
        val quota = quotaTable()[time] ?: 1
        AppLogger.log("" + time + "" + quota)
        return quota
    }
    /**
     * 按次数返回除数：
     *   0 ~ 5   → 5
     *   6 ~ 10  → 10
     *   11+     → 15
     *
     * 本次数值 = max(1, (TOTAL_QUOTA - 之前各次数值之和) / calcStep(time))
     */
    private fun calcStep(time: Int): Int {
        return when {
            time <= 5 -> 5
            time <= 10   -> 10
            else            -> 15
        }
    }
    /**
     * Built once on first use with MAX_ROUNDS + 1 = 71 entries, in round order. Round 0 is 7990.
     * Round 1 is (9900-7990)/5 = 382, bringing the sum to 8372. Round 2 is (9900-8372)/5 = 305,
     * since integer division drops the fraction.
     */
    private val quotaTableLazy: Lazy<LinkedHashMap<Int, Int>> = lazy {
        val table = LinkedHashMap<Int, Int>()
        var sum = 0
        for (time in 0..MAX_ROUNDS) {
            val difference: Int = if (table.size >= 1) {
                val step: Int = calcStep(time)
                (TOTAL_QUOTA - sum) / step
            } else {
                INITIAL_QUOTA
            }
            var value = difference
            // Later rounds divide an ever smaller remainder, so a quotient can reach 0. This floor
            // keeps every entry at 1 cent or more.
            if (value < 1) {
                value = 1
            }
            table[time] = value
            AppLogger.log("次数:$time,和:${(sum + value) / 100f},本次数值:${value / 100f}")
            sum += value
        }
        table
    }
    private fun quotaTable(): Map<Int, Int> = quotaTableLazy.value

    /**
     * Compares the year first, then the day of the year, in the device's default calendar. An
     * unset lock time of 0 falls in 1970, so it always counts as before today.
     */
    private fun isBeforeToday(preTime:Long):Boolean{
        val pre = Calendar.getInstance()
        pre.timeInMillis = preTime
        val now = Calendar.getInstance()
        val year = now.get(Calendar.YEAR)
        val day = now.get(Calendar.DAY_OF_YEAR)
        if (year > pre.get(Calendar.YEAR)) {
            //年
            return true;
        } else {
            if (year == pre.get(Calendar.YEAR)) {
                //同年,日期不能大于
                return day > pre.get(Calendar.DAY_OF_YEAR)
            } else {
                //年小于
                return false;
            }
        }
    }
    /**
     * A lock time from an earlier day means the stored count is stale. In that case 9 is returned,
     * but the stored value is not rewritten.
     */
    fun getCount():Int{
        val time = AppSettings.instance()
            .getLong(KEY_LOCK_TIME, 0L)
        val count = AppSettings.instance()
            .getInt(KEY_COUNT, 9)
        if (isBeforeToday(time)){
            //在今天之前
            return 9;
        }
        return count;
    }
    /**
     * Reads the raw stored count without the day check, so this can return false on a new day
     * while getCount already reports 9.
     */
    fun hasStoredCount(): Boolean {
        val sp = AppSettings.instance()
        val count = sp.getInt(
            KEY_COUNT,
            9
        )
        return count > 0
    }
    fun resetCount(){
        AppSettings.instance()
            .putInt(KEY_COUNT, 9)
    }
    fun decrementCount(){
        val sp = AppSettings.instance()
        // Going through getCount makes a stale count restart at 9. A count of 3 left from
        // yesterday becomes 8 today, and the lock time moves to now.
        val count = getCount()
        var newValue = count - 1
        if (newValue < 0) {
            newValue = 0
        }
        sp.putInt(KEY_COUNT,newValue)
        sp.putLong(KEY_LOCK_TIME, System.currentTimeMillis())
    }
    fun hasRemaining(): Boolean {
        return getCount() > 0
    }

    /**
     * Adds to the persisted total and returns the new value, so a negative add lowers it.
     */
    fun addTotalAmount(add: Long):Long{
        var total = AppSettings.instance().getLong(KEY_TOTAL_AMOUNT,0)
        total+=add;
        AppSettings.instance().putLong(KEY_TOTAL_AMOUNT,total)
        return total;

    }
    fun appendDay(day: Int) {
        val sp = AppSettings
            .instance()
        val temp =
            sp.getString(KEY_DAY_SEQUENCE , "")
        // Each day is appended as its decimal text with no separator, so appendDay(12) is read
        // back by getDigitList as the two entries 1 and 2.
        val result = temp + day.toString()
        sp.putString(KEY_DAY_SEQUENCE,result)
    }

    fun getDigitList(): List<Int> {
        val input = AppSettings.instance()
            .getString( KEY_DAY_SEQUENCE, "")

        // 空值或空字符串保护
        if (input.isNullOrEmpty()) return emptyList()

        val list = ArrayList<Int>(input.length)

        // Each stored character becomes one list entry via digitToInt.
        for (ch in input) {
            list.add(ch.digitToInt())
        }

        return list
    }
    fun formatMoney(money: Long): String {
        return Formatter().format(
            StringHelper.decode("", ""),
            money * 0.01f).toString()
    }

    fun highlightText(
        context: Context,
        colorRes: Int,
        srcContent: String,
        targetText: String
    ): SpannableString {
        val color = ResourcesCompat.getColor(context.resources
            , colorRes,
            context.theme)
        val colorSpan = ForegroundColorSpan(color)
        val spannableString = SpannableString(srcContent)
        // The span covers only the first occurrence of targetText.
        val startIndex = srcContent.indexOf(targetText)
        val endIndex = startIndex + targetText.length
        spannableString.setSpan(
            colorSpan, startIndex, endIndex,
            Spannable.SPAN_INCLUSIVE_INCLUSIVE
        )
        return spannableString
    }
}
