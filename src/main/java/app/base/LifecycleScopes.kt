package app.base

import androidx.lifecycle.LifecycleCoroutineScope
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope

object LifecycleScopes {
    fun getLifecycleScope(p: String, q: String, fallback: LifecycleOwner, lifecycleOwner: LifecycleOwner): LifecycleCoroutineScope {
        return lifecycleOwner.lifecycleScope
    }

    fun lifecycleScope(p: String, q: String, fallback: LifecycleOwner, lifecycleOwner: LifecycleOwner) = getLifecycleScope(p, q, fallback, lifecycleOwner)
}

// The name and form the novice-tip dialog uses for the same scope
typealias ScopeProvider = LifecycleScopes
