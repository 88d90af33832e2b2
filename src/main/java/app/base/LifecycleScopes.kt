package app.base

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

object LifecycleScopes {
    fun getLifecycleScope(p: String, q: String, fallback: LifecycleOwner, lifecycleOwner: LifecycleOwner): LifecycleCoroutineScope {
        return lifecycleOwner.lifecycleScope
    }
}
