package app.core

import app.network.ApiService
import app.network.FlowProvider
import app.network.TypeRef
import kotlinx.coroutines.flow.Flow

typealias ParserFactory = app.network.TypeRefs

/** Runs the request and hands on its answer read as [T]. */
inline fun <reified T, R> ApiService.handleCallAsFlow(): Flow<T> = FlowProvider.fetch(this, TypeRef(T::class.java))

/** Tells a screen how a request ended. */
interface IHttpState<T> {
    fun success()
    fun fail()
}
