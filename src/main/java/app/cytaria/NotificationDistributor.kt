/*
 * Turns app status callbacks into scene names and shows the configured notification items for each
 * scene, subject to time gaps. Each event handler maps its event to one MessageKind name and
 * passes it to checkState. checkState launches a coroutine on the process lifecycle scope and runs
 * the selection under a shared mutex. The selection filters config items by scene, sorts them by
 * descending priority, and checks two gaps for each item: a global gap against lastShowTime and a
 * per-style gap against sceneLastShownTimes. Both timing fields are shared by every scene.
 */
package app.cytaria

import android.os.SystemClock
import androidx.lifecycle.ProcessLifecycleOwner
import app.base.AppConfig
import app.base.Item
import app.base.LifecycleScopes
import app.permission.AppContextHolder
import app.logger.Logger.AdLogger as AppLogger
import app.service.ConnectionState
import app.service.CreateEvent
import app.service.DataEvent
import app.service.LifecycleEvent
import app.service.PauseEvent
import app.service.PresenceState
import app.service.StopEvent
import app.service.TimerEvent
import app.service.WifiState
import app.ad.track.Strings as StringDecoder
import com.mobile.ui.recall.RecallNotifier
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex

object NotificationDistributor : BaseAppStatusMonitor() {
    /**
     * Maps an item's styleKey to its last show time, measured on the SystemClock.elapsedRealtime
     * clock. A missing key reads as 0 in checkState.
     */
    val sceneLastShownTimes: MutableMap<String, Long> = LinkedHashMap()
    /**
     * Elapsed-realtime timestamp that every item is compared against for the global interval
     * check.
     */
    var lastShowTime = 0L
    const val MILLIS_PER_SECOND = 1000L  // 毫秒

    override fun onLifecycleEvent(event: LifecycleEvent) {
        AppLogger.withTag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))
        val sceneName = MessageKind.TextKind.name

        checkState(sceneName)
    }

    override fun onSessionEvent(event: ConnectionState) {
        AppLogger.withTag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))
        // A connected state and a disconnected state produce different scenes, so both directions
        // can trigger notifications.
        val sceneName = if (event.connected) {
            MessageKind.ContactKind.name
        } else MessageKind.LocationKind.name

        checkState(sceneName)
    }

    override fun onTimerEvent(event: TimerEvent) {
        AppLogger.withTag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))
        val sceneName = MessageKind.ImageKind.name

        checkState(sceneName)
    }

    override fun onPauseEvent(event: PauseEvent) {
        AppLogger.withTag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))
        val sceneName = MessageKind.VideoKind.name

        checkState(sceneName)
    }

    override fun onDataEvent(event: DataEvent) {
        AppLogger.withTag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))
        val sceneName = MessageKind.AudioKind.name

        checkState(sceneName)
    }

    override fun onStopEvent(event: StopEvent) {
        AppLogger.withTag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))
        val sceneName = MessageKind.ReactionKind.name

        checkState(sceneName)
    }

    override fun onCreateEvent(event: CreateEvent) {
        AppLogger.withTag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))
        val sceneName = MessageKind.StickerKind.name

        checkState(sceneName)
    }

    override fun onConfigEvent(event: PresenceState) {
        AppLogger.withTag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))
        // When the event is not present, nothing is checked.
        if (event.present) {
            val sceneName = MessageKind.PollKind.name
            checkState(sceneName)
        }
    }

    override fun onLowMemoryEvent(event: WifiState) {
        AppLogger.withTag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))
        // The wifi flag chooses between two scenes.
        val sceneName = if (event.wifi) {
            MessageKind.UnknownKind.name
        } else MessageKind.FileKind.name

        checkState(sceneName)
    }

    private val mutex = Mutex()

    /**
     * Serializes callers, so checks started by events that arrive close together run one after
     * another and read the timing state in turn. Unlocking in finally keeps the mutex usable if
     * block throws.
     */
    suspend fun runExclusive(block: suspend () -> Unit) {
        mutex.lock()
        try {
            block()
        } finally {
            mutex.unlock()
        }
    }

    /**
     * Returns at once: the work runs asynchronously on the process-wide lifecycle scope.
     */
    fun checkState(sceneName: String) {
        val owner = ProcessLifecycleOwner.get()
        LifecycleScopes.getLifecycleScope("", "", owner, owner).launch {
            runExclusive {
                AppLogger.withTag(StringDecoder.decode("", "")).log(StringDecoder.decode("", ""))

                // 1) 找到 notification 里含 sceneName 的所有 item
                val items = AppConfig.getConfig()?.intervalConfig?.items
                    ?.filter { item ->
                        item?.scenes?.contains(sceneName) == true
                    }
                AppLogger.withTag(StringDecoder.decode("", ""))
                    .log("NotificationDistribute findNotificationScene sceneStyleList:$items")
                if (items.isNullOrEmpty()) {
                    return@runExclusive
                }
                // 2) 按优先级降序排序
                val sorted = items.sortedWith(PriorityComparator())
                // Every item that passes both gaps is shown, so one scene can show several items
                // in priority order.
                for (item in sorted) {
                    // The time is read again for each item, so a slow show call is counted in the
                    // next comparison.
                    val currentTime = SystemClock.elapsedRealtime()
                    // If the config or the field is null, 100000 is used as the global interval in
                    // seconds.
                    val globalInterval =
                        AppConfig.getConfig()?.intervalConfig?.globalIntervalSeconds
                            ?: 100000

                    // Example: a 30 s global interval gives 30000 ms; with lastShowTime at 50000
                    // and the clock at 70000, the gap is 20000, which is at most 30000, so the
                    // item is skipped. Equal gaps are also skipped.
                    if (currentTime - lastShowTime
                        <= globalInterval * MILLIS_PER_SECOND
                    ) {
                        AppLogger.withTag(StringDecoder.decode("", ""))
                            .log("NotificationDistribute findNotificationScene scene不满足全局时间条件:$items")
                        continue
                    }

                    // The filter above only keeps items whose scenes are non-null, so a null item
                    // never reaches this point and the !! cannot fail here.
                    val lastStyleTime = sceneLastShownTimes[item!!.styleKey] ?: 0L
                    val styleInterval = item.styleIntervalSeconds ?: 100000
                    if (currentTime - lastStyleTime
                        <= styleInterval * MILLIS_PER_SECOND
                    ) {
                        AppLogger.withTag(StringDecoder.decode("", ""))
                            .log("NotificationDistribute findNotificationScene scene不满足样式时间条件:$items")
                        continue
                    }

                    // The item and the scene name are passed through so the notifier can tell
                    // which scene triggered it.
                    RecallNotifier.showPersistentNotification(
                        AppContextHolder.getAppContext(), item, sceneName,
                    )
                }
            }
        }
    }

    /**
     * Orders items by priority from highest to lowest, because the arguments are swapped in
     * compareValues.
     */
    class PriorityComparator : Comparator<Item?> {
        override fun compare(lhs: Item?, rhs: Item?): Int {
            // compareValues ranks null below any value, so after the swap a null item or null
            // priority sorts last; for example, priorities 5, null, 2 come out as 5, 2, null.
            return compareValues(rhs?.priority, lhs?.priority)
        }
    }
}
