package calls

import androidx.lifecycle.LifecycleOwner
import app.base.LifecycleScopes

// The request layer as the code imports it from calls (see app.network).
typealias FlowProvider = app.network.FlowProvider
typealias TypeRefs = app.network.TypeRefs

object ScopeCall {
    fun scopeOf(p: String, q: String, fallback: LifecycleOwner, owner: LifecycleOwner) =
        LifecycleScopes.getLifecycleScope(p, q, fallback, owner)
}
