/*
 * Forwards every AppConduct call to a single SdkInitializerImpl through a JDK dynamic proxy. The
 * proxy is built once, under a lock, the first time conduct is read.
 */
package app.cluster

import java.lang.reflect.InvocationHandler
import java.lang.reflect.InvocationTargetException
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import kotlin.jvm.JvmStatic

/**
 * App 操作的动态代理类
 */
class ConductProxy(
    private val appConduct: AppConduct,
) : InvocationHandler {

    companion object {
        private val proxyLazy: Lazy<AppConduct> =
            lazy(LazyThreadSafetyMode.SYNCHRONIZED) {
                ConductProxy(SdkInitializerImpl()).createProxy() as AppConduct
            }

        /**
         * 获取 App Conduct
         */
        @JvmStatic
        val conduct: AppConduct
            get() {
                return proxyLazy.value
            }
    }

    private fun createProxy(): Any {
        val classLoader = appConduct.javaClass.classLoader
        // Only interfaces declared directly on the implementation's class are proxied, so the cast
        // to AppConduct holds only if that class lists AppConduct itself.
        val interfaces = appConduct.javaClass.interfaces

        val obj = Proxy.newProxyInstance(classLoader, interfaces, this)
        return obj
    }

    @Throws(IllegalAccessException::class, InvocationTargetException::class)
    override fun invoke(proxy: Any?, method: Method?, args: Array<Any>?): Any? {
        // A null args array, as passed for no-argument methods, becomes an empty array. Exceptions
        // from the target come back wrapped in InvocationTargetException.
        val result: Any? = method?.invoke(this.appConduct, *(args ?: arrayOf()))
        return result
    }
}
