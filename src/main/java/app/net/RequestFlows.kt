package app.net

import app.network.ApiService
import app.network.FlowProvider
import app.network.TypeRef
import kotlinx.coroutines.flow.Flow

// The request layer as the code imports it from app.net (see app.network).
typealias RequestFlows = app.network.FlowProvider
typealias TypeRefs = app.network.TypeRefs
typealias ApiClient = app.api2.RequestSigner
typealias CommonParams = app.api2.ParamsProvider

fun <T> buildFlow(a: String, b: String, type: TypeRef<T>, request: ApiService, resultType: TypeRef<*>): Flow<T> =
    FlowProvider.requestFlow(a, b, type, request, resultType)

inline fun <reified T> ApiService.toFlow(): Flow<T> = FlowProvider.fetch(this, TypeRef(T::class.java))
inline fun <reified T> ApiService.buildFlow(): Flow<T> = FlowProvider.fetch(this, TypeRef(T::class.java))
