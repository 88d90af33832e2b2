/*
 * Keeps an estimate of server time by storing the offset between the device clock and a fetched
 * server timestamp, and formats times and durations. syncServerTime launches a fetch in the
 * process lifecycle scope, SyncCollector parses each response and resets both sync fields, and
 * elapsedMillis and its aliases then read device time shifted by that offset. Calls made before
 * any sync return plain device time, because the offset starts at zero.
 */
package app.time

import androidx.lifecycle.ProcessLifecycleOwner
import app.ad.track.StringHelper
import app.base.JavaClassHelper
import app.base.LifecycleScopes
import api.ServiceLocator
import flow.FlowProvider
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.catch
import kotlinx.coroutines.launch

object ServerTimeSync {

    @JvmField
    val TAG = StringHelper.decode("", "")

    @JvmField
    val dateFormat = SimpleDateFormat(StringHelper.decode("", ""), Locale.CHINA)

    const val REFRESH_INTERVAL_MS = 30 * 60 * 1000 // 30分钟
    private var lastSyncMillis = 0L
    private var serverBaseMillis: Long = 0L // 服务器时间戳(毫秒)基准
    /**
     * Returns the server timestamp in milliseconds plus the time passed since the sync. For
     * example, with a server time of 1000 s and a device time of 5,000,000 ms, the base becomes
     * 4,000,000, so 2,000 ms later this returns 1,002,000.
     */
    fun elapsedMillis(): Long {
        return System.currentTimeMillis() - serverBaseMillis
    }

    // The other forms the callers reach the server-corrected time (and this object) by.
    @get:JvmName("instanceValue")
    val instance: ServerTimeSync get() = this
    val INSTANCE: ServerTimeSync get() = this
    val lazyInstance: ServerTimeSync get() = this
    fun getInstance(): ServerTimeSync = this
    @get:JvmName("elapsedMillisValue")
    val elapsedMillis: Long get() = elapsedMillis()
    fun getElapsedMillis(): Long = elapsedMillis()
    fun getServerTime(): Long = elapsedMillis()
    fun currentTimeMillis(): Long = elapsedMillis()
    // WalletManager's forms (imported as clock.ClockProvider / timing.ServerClock): sync, then read the time
    fun instance(): ServerTimeSync = this
    fun sync() = syncServerTime()
    fun now(): Long = elapsedMillis()

    /**
     * Splits whole seconds into hours, minutes and seconds; for example, 3725 gives 1, 2 and 5.
     */
    fun formatDuration(seconds: Int): String {
        val h = seconds / 3600
        val m = (seconds % 3600) / 60
        val s = seconds % 60
        return String.format(StringHelper.decode("", ""), h, m, s)
    }

    fun formatNow(): String {
        return dateFormat.format(Date())
    }

    fun weekdayName(time: Long): String {
        val cal = Calendar.getInstance()
        cal.timeInMillis = time
        // Calendar numbers the days from 1 for Sunday to 7 for Saturday.
        return when (cal.get(Calendar.DAY_OF_WEEK)) {
            1 -> StringHelper.decode("", "")
            2 -> StringHelper.decode("", "")
            3 -> StringHelper.decode("", "")
            4 -> StringHelper.decode("", "")
            5 -> StringHelper.decode("", "")
            6 -> StringHelper.decode("", "")
            7 -> StringHelper.decode("", "")
            else -> ""
        }
    }

    fun formatTime(time: Long, pattern:String?): String{
        val date= Date(time)
        return SimpleDateFormat(pattern).format(date)

    }

    private object SyncCollector : FlowCollector<String> {
        override suspend fun emit(value: String) {
            val bean = parseTimeResponse(value)
            // server timestamp is in seconds; keep the sync point in milliseconds like elapsedMillis()
            lastSyncMillis = (bean?.data?.timestamp ?: 0L) * 1000L
            // Storing the device-minus-server offset lets elapsedMillis add locally elapsed time
            // to the server value without another fetch.
            serverBaseMillis = System.currentTimeMillis() - (bean?.data?.timestamp ?: 0L) * 1000L
        }
    }

    fun syncServerTime(ignoreInterval: Boolean = false) {
        // lastSyncMillis holds the server time at the last sync, so the difference is the time
        // since then. The first call passes this check because both fields start at zero, which
        // makes the difference the full device time.
        if (elapsedMillis() - lastSyncMillis <= REFRESH_INTERVAL_MS && !ignoreInterval) {
            return
        }
        val owner = ProcessLifecycleOwner.get()
        LifecycleScopes.getLifecycleScope("", "", owner, owner).launch {
            val path = ServiceLocator.provider.resolve(StringHelper.decode("", ""))
            val typeToken = JavaClassHelper.typeRefOf(String::class.java)
            FlowProvider.fetch(path, typeToken)
                .catch { }
                .collect(SyncCollector)
        }
    }
}
