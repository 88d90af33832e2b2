package app.base

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.ad.track.Strings
import app.ad.track.StringHelper
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import app.logger.Logger

/**
 * Returns this value, or [predicate] when this is null
 */
fun <T> T?.firstNonNull(predicate: T): T = this ?: predicate


/**
 * Collects [flow] with [collector] while the lifecycle is at least in [state]
 */
inline fun <T> LifecycleOwner.collectFlow(
    flow: Flow<T>,
    state: Lifecycle.State = Lifecycle.State.CREATED,
    crossinline collector: suspend (T) -> Unit
) {
    lifecycleScope.launch {
        lifecycle.repeatOnLifecycle(state) {
            flow.collect { collector(it) }
        }
    }
}


fun LifecycleOwner.collectMultiple(vararg collectors: suspend CoroutineScope.() -> Unit) {
    lifecycleScope.launch {
        lifecycle.repeatOnLifecycle(Lifecycle.State.CREATED) {
            collectors.forEach { collector ->
                launch { collector() }
            }
        }
    }
}


/**
 * Check a length of array and get Next Element of Array
 */
inline fun <reified T> List<T>.nextElement(currentIndex: Int = 0): Pair<T, Int> {
    if (this.isEmpty()) throw IllegalArgumentException(Strings.StringHelper.decode("", ""))

    val nextIndex = (currentIndex + 1) % this.size

    Logger.AdLogger.writer(StringHelper.decode(
        "",
        ""
    )).log("nextIndex:$nextIndex, object:${this[nextIndex]}, list:$this, size:${this.size}")

    return Pair(this[nextIndex], nextIndex)
}


/**
 * Check a length of array and get Previous Element of Array, wrapping around to the end
 */
inline fun <reified T> List<T>.previousElement(currentIndex: Int = 0): Pair<T, Int> {
    if (this.isEmpty()) throw IllegalArgumentException(Strings.StringHelper.decode("", ""))
    val nextIndex = (this.size + (currentIndex - 1)) % this.size
    return Pair(this[nextIndex], nextIndex)
}
