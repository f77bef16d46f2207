package app.proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

/** The caller's arguments for a reflective call. */
class ProxyCallArgs(@JvmField val values: List<Any?>)

/** Builds a reflective call's arguments from the caller's ones and the feature list. */
fun interface ArgsConverter {
    fun buildArgs(args: ProxyCallArgs?, features: ArrayList<*>?): Array<Any?>
}

/**
 * A call into an optional library whose last parameter is a listener of [proxyInterface]; the
 * listener is a proxy that runs the caller's handler.
 */
class ProxyCallTask(
    @JvmField val proxyInterface: Class<*>,
    @JvmField val argsConverter: ArgsConverter,
    @JvmField val targetClass: Class<*>,
    @JvmField val method: Method?,
    private val targetSupplier: () -> Any?,
) {
    val target: Any? get() = targetSupplier()
}

/** As [ProxyCallTask], but the converter may refuse the arguments (null), and the call is skipped. */
class ProxyCallWithArgsTask(
    @JvmField val iface: Class<*>,
    private val converter: (ProxyCallArgs?, ArrayList<*>?) -> Array<Any?>?,
    @JvmField val targetClass: Class<*>,
    @JvmField val method: Method?,
    private val targetSupplier: () -> Any?,
) {
    val target: Any? get() = targetSupplier()

    fun convert(args: ProxyCallArgs?, features: ArrayList<*>?): Array<Any?>? = converter(args, features)
}

/**
 * The listener proxy: a call of the listener's method runs the handler (mode 0: the handler
 * itself, mode 1: the first of an array). Object's own methods answer for the proxy.
 */
class ProxyArgsHandler(private val owner: Any?, private val handler: Any?, private val mode: Int) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
        when (method.name) {
            "toString" -> if (args == null) return "Proxy for $owner"
            "hashCode" -> if (args == null) return System.identityHashCode(proxy)
            "equals" -> if (args?.size == 1) return proxy === args[0]
        }
        val runnable = if (mode == 1) (handler as Array<*>)[0] else handler
        (runnable as Runnable?)?.run()
        return null
    }
}
