package app.base

import app.network.ApiService
import app.network.FlowProvider
import app.network.TypeRef
import kotlinx.coroutines.flow.Flow

/** The request-to-flow step as the withdrawal history calls it (see app.network.FlowProvider). */
object ActivityHolder {
    /** The one answer to this request, read as [T]. */
    inline fun <reified T> ApiService.buildFlow(): Flow<T> = FlowProvider.fetch(this, TypeRef(T::class.java))
}
