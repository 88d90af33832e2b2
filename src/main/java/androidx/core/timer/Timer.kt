package androidx.core.timer

import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

// The app's own helper under the package its code names (not an androidx API): runs [block] after [seconds]
// while the owner lives.
fun LifecycleOwner.setTimeOut(seconds: Long, block: () -> Unit): Job = lifecycleScope.launch {
    delay(seconds * 1000)
    block()
}
