package app.network

import app.annotation.ApiDomains
import com.google.gson.Gson
import com.google.protobuf.MessageLite
import java.io.IOException
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.flowOn
import okhttp3.HttpUrl.Companion.toHttpUrlOrNull
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject

/** The type a response is read as: a String (the body's text), a protobuf message (its bytes) or a Gson bean. */
open class TypeRef<T>(type: Type? = null) {
    val type: Type = type ?: (javaClass.genericSuperclass as ParameterizedType).actualTypeArguments[0]

    companion object {
        @JvmStatic
        fun <T> of(cls: Class<T>): TypeRef<T> = TypeRef(cls)
    }
}

/** Type tokens, under each name the code asks for one. */
object TypeRefs {
    @JvmStatic fun <T> of(cls: Class<T>): TypeRef<T> = TypeRef(cls)
    @JvmStatic fun <T> typeRef(cls: Class<T>): TypeRef<T> = TypeRef(cls)
    @JvmStatic fun <T> typeRefOf(cls: Class<T>): TypeRef<T> = TypeRef(cls)
    @JvmStatic fun <T> typeOf(cls: Class<T>): TypeRef<T> = TypeRef(cls)
    @JvmStatic fun <T> resolve(cls: Class<T>): TypeRef<T> = TypeRef(cls)
    inline fun <reified T> typeRef(): TypeRef<T> = TypeRef(T::class.java)
}

/** Runs [ApiService] requests over OkHttp and hands on each answer, read as its [TypeRef], as a Flow. */
object FlowProvider {
    private val client by lazy {
        OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS).readTimeout(15, TimeUnit.SECONDS).build()
    }
    private val gson = Gson()

    /** One answer to [request]; errors (no server, HTTP error, unreadable body) end the flow with an exception. */
    fun <T> fetch(request: ApiService, type: TypeRef<T>): Flow<T> =
        flow { emit(execute(request, type)) }.flowOn(Dispatchers.IO)

    fun <T> toFlow(request: ApiService, type: TypeRef<T>): Flow<T> = fetch(request, type)
    fun <T> createFlow(request: ApiService, type: TypeRef<T>): Flow<T> = fetch(request, type)

    // The request-to-flow spellings the code calls with a (hidden) name pair first and the reply type twice.
    fun <T> requestFlow(a: String, b: String, type: TypeRef<T>, request: ApiService, resultType: TypeRef<*>): Flow<T> =
        fetch(request, type)
    fun <T> buildFlow(a: String, b: String, type: TypeRef<T>, request: ApiService, resultType: TypeRef<*>) =
        requestFlow(a, b, type, request, resultType)
    fun <T> toFlow(a: String, b: String, type: TypeRef<T>, request: ApiService, resultType: TypeRef<*>) =
        requestFlow(a, b, type, request, resultType)
    fun <T> create(a: String, b: String, type: TypeRef<T>, request: ApiService, resultType: TypeRef<*>) =
        requestFlow(a, b, type, request, resultType)
    fun <T> request(a: String, b: String, type: TypeRef<T>, request: ApiService, resultType: TypeRef<*>) =
        requestFlow(a, b, type, request, resultType)

    fun <T> execute(request: ApiService, type: TypeRef<T>): T {
        val base = ApiDomains.baseUrl(request.domain).trimEnd('/')
        val url = ("$base/" + request.path.trimStart('/')).toHttpUrlOrNull()
            ?: throw IOException("no server address for \"${request.path}\"")
        val builder = Request.Builder()
        builder.url(url.newBuilder().apply { request.query.forEach { (k, v) -> addQueryParameter(k, v) } }.build())
        // A header needs a name: one whose name is empty can't be sent.
        request.headers.filter { it.first.isNotEmpty() }.forEach { (k, v) -> builder.addHeader(k, v) }
        val body = request.body
        when {
            body != null -> builder.method(request.method, body.toRequestBody(request.contentType?.toMediaType()))
            request.method == "POST" ->
                builder.post(JSONObject(request.params).toString().toRequestBody(JSON.toMediaType()))
            else -> builder.get()
        }
        val call = request.interceptor?.let { client.newBuilder().addInterceptor(it).build() } ?: client
        call.newCall(builder.build()).execute().use { response ->
            if (!response.isSuccessful) throw IOException("HTTP ${response.code} for ${response.request.url}")
            val bytes = response.body?.bytes() ?: ByteArray(0)
            return read(bytes, type.type)
        }
    }

    @Suppress("UNCHECKED_CAST")
    private fun <T> read(bytes: ByteArray, type: Type): T {
        val raw = (type as? ParameterizedType)?.rawType ?: type
        return when {
            raw == String::class.java -> String(bytes, Charsets.UTF_8) as T
            raw is Class<*> && MessageLite::class.java.isAssignableFrom(raw) ->
                raw.getMethod("parseFrom", ByteArray::class.java).invoke(null, bytes) as T
            else -> gson.fromJson(String(bytes, Charsets.UTF_8), type)
        }
    }

    private const val JSON = "application/json; charset=utf-8"
}
