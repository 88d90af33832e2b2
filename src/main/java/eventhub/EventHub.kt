package eventhub

import android.util.Log
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.ViewModel
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.withStateAtLeast
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import java.util.concurrent.ConcurrentHashMap

/**
 * The app's message bus: one flow per message name (usually the message class's name).
 * Plain observers get what is posted after they start observing; sticky observers also get the last value posted.
 */
class EventHub : ViewModel() {

    private val events = ConcurrentHashMap<String, MutableSharedFlow<Any>>()
    private val stickyEvents = ConcurrentHashMap<String, MutableSharedFlow<Any>>()

    private fun flowOf(name: String, sticky: Boolean): MutableSharedFlow<Any> =
        (if (sticky) stickyEvents else events).getOrPut(name) {
            MutableSharedFlow(replay = if (sticky) 1 else 0, extraBufferCapacity = Int.MAX_VALUE)
        }

    /** Runs [onEvent] for every message [name] (collected on [dispatcher]) once [owner] is at least [minState]. */
    fun <T : Any> observeEvent(
        owner: LifecycleOwner,
        name: String,
        minState: Lifecycle.State,
        dispatcher: CoroutineDispatcher,
        sticky: Boolean,
        onEvent: (T) -> Unit
    ): Job = owner.lifecycleScope.launch(dispatcher) {
        flowOf(name, sticky).collect { value ->
            // A state below CREATED means: while the owner lives at all.
            if (minState < Lifecycle.State.CREATED) deliver(name, value, onEvent)
            else owner.lifecycle.withStateAtLeast(minState) { deliver(name, value, onEvent) }
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T : Any> deliver(name: String, value: Any, onEvent: (T) -> Unit) {
        try {
            onEvent(value as T)
        } catch (e: ClassCastException) {
            Log.w(TAG, "message $name of unexpected type ${value.javaClass.name}", e)
        }
    }

    /** Posts [value] as message [name] after [delayMillis]. */
    fun post(name: String, value: Any, delayMillis: Long) {
        viewModelScope.launch {
            if (delayMillis > 0) delay(delayMillis)
            flowOf(name, false).emit(value)
            flowOf(name, true).emit(value)
        }
    }

    private companion object {
        const val TAG = "EventHub"
    }
}
