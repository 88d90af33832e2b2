package app.api2

import app.network.ApiService
import com.google.protobuf.MessageLiteOrBuilder

// The spellings of the signed request builders and common parameters that the code calls.
typealias AuthDispatcher = RequestSigner
typealias ApiDsl = ParamsProvider

object ConfigRepository {
    val ParamsProvider = app.api2.ParamsProvider
    val RequestSigner = app.api2.RequestSigner

    fun fetchFlow(path: String, body: MessageLiteOrBuilder): ApiService = app.api2.RequestSigner.buildCall(path, body)
}

object FlowHolder {
    val FlowProvider = app.network.FlowProvider
}

object TypeHolder {
    open class TypeRef<T> : app.network.TypeRef<T>()
}
