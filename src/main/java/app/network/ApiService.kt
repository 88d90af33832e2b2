package app.network

import com.google.protobuf.MessageLite
import okhttp3.Interceptor

/**
 * One request to the app's server, built in steps: a path on the base URL of its domain, the method, query
 * parameters, headers and a body (a protobuf message's bytes, or a JSON object of [params]). Run by [FlowProvider].
 */
class ApiService(val path: String) {
    var method = "GET"
    var domain: String? = null
    val query = ArrayList<Pair<String, String>>()
    val headers = ArrayList<Pair<String, String>>()
    val params = LinkedHashMap<String, Any?>()
    var body: ByteArray? = null
    var contentType: String? = null
    var interceptor: Interceptor? = null

    fun withInterceptor(interceptor: Interceptor) = apply { this.interceptor = interceptor }
    fun addHeader(name: String, value: String) = apply { headers += name to value }
    fun attachFeatures(name: String, value: String) = addHeader(name, value)
    fun prepare() = this
    fun onDomain(name: String?) = apply { domain = name }

    /** POSTs the message's bytes; the content type names the message type. */
    fun call(message: Any) = apply {
        method = "POST"
        body = (message as MessageLite).toByteArray()
        contentType = "$PROTOBUF; messageType=${message.javaClass.name}"
    }

    fun build() = this
    fun build(params: Map<String, Any?>) = apply { params.forEach { (k, v) -> addQuery(k, v) } }
    fun addQuery(name: String, value: Any?) = apply { query += name to (value?.toString() ?: "") }
    fun addQueryWithDefault(name: String, value: Any?) = addQuery(name, value)
    fun addParam(name: String, value: Any?) = addQuery(name, value)

    /** POSTs [params] as a JSON object. */
    fun post(params: Map<String, Any?>) = apply { method = "POST"; this.params.putAll(params) }
    fun withBody(params: Map<String, Any?>) = post(params)
    fun put(name: String, value: Any?) = apply { method = "POST"; params[name] = value }

    companion object {
        const val PROTOBUF = "application/x-protobuf"
    }
}

/** Where requests are made: every spelling the code uses hands out a new [ApiService] for a path. */
object ServiceLocator {
    val factory get() = this
    val requestFactory get() = this
    val endpoints get() = this
    val provider get() = this

    fun create(path: String) = ApiService(path)
    fun resolve(path: String) = ApiService(path)
    fun historyUrl(path: String) = ApiService(path)
    fun get(path: String) = ApiService(path)
    fun post(path: String) = ApiService(path).apply { method = "POST" }
}
