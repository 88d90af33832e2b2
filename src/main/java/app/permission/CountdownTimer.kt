/*
 * Drives countdowns and repeating ticks as coroutine flows, and formats clock times and second
 * counts as text. launchCountdown builds a flow that emits the seconds left once a second, wraps
 * it with the caller's start, tick and finish callbacks, and launches it in the given scope. The
 * returned Job lets the caller cancel it. intervalFlow is a plain repeating flow that the caller
 * collects. currentTime reads the shared timeFormat.
 */
package app.permission

import app.ad.track.Strings
import app.ad.track.StringHelper
import app.logger.Logger as AppLogger
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.flow.onCompletion
import kotlinx.coroutines.flow.onEach
import kotlinx.coroutines.flow.onStart
import java.text.SimpleDateFormat
import java.util.Locale
import kotlin.time.Duration

object CountdownTimer {
    val timeFormat =
        SimpleDateFormat(Strings.StringHelper.decode("", ""), Locale.CHINA)

    fun currentTime() =
        timeFormat.format(System
            .currentTimeMillis()).also {
            AppLogger.adLogger.withTag(StringHelper.decode("", ""))
                .log("  time ?? : $it")

        }

    /**
     * Splits seconds into two-digit fields, so 3725 gives 1, 2 and 5 and becomes "01:02:05".
     */
    fun formatSeconds(secondTime: Int): String {
        val hour = secondTime / 3600
        val minute = (secondTime % 3600) / 60
        val second = (secondTime % 3600) % 60
        return (if (hour >= 10) hour.toString() else "0$hour") + ":" +
                (if (minute >= 10) minute.toString() else "0$minute") + ":" +
                (if (second >= 10) second.toString() else "0$second")
    }

    /**
    total   倒计时总时长，单位秒，传 -1 则无限倒计时
     */
    fun launchCountdown(
        total: Int,
        scope: CoroutineScope,
        onTick: (Int) -> Unit,
        onStart: (() -> Unit)? = null,
        onFinish: (() -> Unit)? = null
    ): Job {
        return flow {
            var timeLeft = total
            while (true) {
                // With total -1 the loop never breaks and emits -1 every second. With 3 it emits
                // 2, 1, 0, and with 0 it emits nothing.
                if (timeLeft <= 0 && total != -1) {
                    break
                }
                if (timeLeft > 0) {
                    timeLeft--
                }
                emit(timeLeft)
                delay(1000)
            }
        }
            .flowOn(Dispatchers.Main)
            .onStart {
                onStart?.invoke()
            }
            .onCompletion {
                // This runs when the count ends, and also when the Job is cancelled or fails.
                onFinish?.invoke()
            }
            .onEach {
                onTick(it)
            }
            .launchIn(scope)
    }

    fun intervalFlow(
        period: Duration,
        initialDelay: Duration = Duration.ZERO,
        repeatCount: Int
    ): Flow<Unit> = flow {
        delay(initialDelay)
        var count = repeatCount
        while (true) {
            // A repeatCount of -1 repeats forever. Otherwise there are repeatCount emissions, and
            // each one, the last included, is followed by one period of waiting.
            if (count <= 0 && repeatCount != -1) break
            if (count > 0) count--
            emit(Unit)
            delay(period)
        }
    }
}
