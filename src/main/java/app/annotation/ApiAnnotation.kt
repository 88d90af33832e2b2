package app.annotation

import app.api2.PureRequestClient
import app.api2.RequestSigner

/** Marks the field that holds the app server's default base URL (the default domain). */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiAnnotation

/** Marks a field that holds the base URL of a named domain (e.g. "BaseFeeUrl", "PureUrl"). */
@Target(AnnotationTarget.FIELD)
@Retention(AnnotationRetention.RUNTIME)
annotation class ApiNameAnnotation(val name: String)

/**
 * The domain registry: reads the annotated base-URL fields of the request classes. The system property
 * [SERVER_URL_PROPERTY] (set by the start command and the tests to the local server's address) stands for every domain.
 */
object ApiDomains {
    const val SERVER_URL_PROPERTY = "app.server.url"

    private val holders: List<Class<*>> = listOf(RequestSigner::class.java, PureRequestClient::class.java)

    private val domains: Map<String?, String> by lazy {
        val map = HashMap<String?, String>()
        for (holder in holders) for (field in holder.declaredFields) {
            field.isAccessible = true
            if (field.isAnnotationPresent(ApiAnnotation::class.java)) map[null] = field.get(null) as? String ?: ""
            field.getAnnotation(ApiNameAnnotation::class.java)?.let { map[it.name] = field.get(null) as? String ?: "" }
        }
        map
    }

    /** The base URL of domain [name] (null: the default domain). */
    fun baseUrl(name: String? = null): String =
        System.getProperty(SERVER_URL_PROPERTY)?.takeIf { it.isNotEmpty() } ?: domains[name] ?: domains[null].orEmpty()
}
