package proxy

import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method

object BaseFeatures {
    /** Invokes [method] of [cls] on [instance] (null for a static one); null when either is missing. */
    @JvmStatic
    fun callMethod(cls: Class<*>?, method: Method?, instance: Any?, vararg args: Any?): Any? =
        if (cls == null || method == null) null else method.invoke(instance, *args)

    /** Calls [method] on [target] with [args] and then the listener; null when there is no method. */
    @JvmStatic
    fun invokeMethod(targetClass: Class<*>, method: Method?, target: Any?, args: Array<Any?>, listener: Any): Any? {
        if (method == null || (target != null && !targetClass.isInstance(target))) return null
        return method.invoke(target, *args, listener)
    }
}

/** An async call's argument; [result] receives what the listener is handed. */
class ProxyCallArgs(@JvmField val argument: Any?) {
    @JvmField var result: Any? = null
}

/**
 * A reflective async call: [targetMethod] of [targetClass] on the instance [instanceLookup] gives,
 * with a listener that implements [listenerInterface].
 */
open class ProxyCallTask(
    @JvmField val listenerInterface: Class<*>,
    @JvmField val targetClass: Class<*>?,
    @JvmField val targetMethod: Method?,
    private val instanceLookup: () -> Any?
) {
    val targetInstance: Any?
        get() = instanceLookup()
}

/** As [ProxyCallTask], with the argument built by builderClass: newBuilder, setArgument, build. */
class ProxyCallWithArgsTask(
    listenerInterface: Class<*>, targetClass: Class<*>?, targetMethod: Method?, instanceLookup: () -> Any?,
    @JvmField val builderFactoryClass: Class<*>?,
    @JvmField val newBuilderMethod: Method?,
    @JvmField val builderClass: Class<*>?,
    @JvmField val setArgumentMethod: Method?,
    @JvmField val buildMethod: Method?
) : ProxyCallTask(listenerInterface, targetClass, targetMethod, instanceLookup)

/** The listener proxy's handler: the listener's call hands its first argument to [args] and runs [done]. */
class ProxyInvocationHandler(
    private val task: ProxyCallTask?,
    private val args: ProxyCallArgs?,
    private val done: Runnable?
) : InvocationHandler {
    override fun invoke(proxy: Any, method: Method, params: Array<out Any?>?): Any? {
        when (method.name) {
            "equals" -> return proxy === params?.get(0)
            "hashCode" -> return System.identityHashCode(proxy)
            "toString" -> return "Proxy(" + task?.listenerInterface?.name + ")"
        }
        args?.result = params?.firstOrNull()
        done?.run()
        return null
    }
}

/** Mode 1: [packed] holds the call's args and done runnable. */
class ProxyArgsHandler(task: ProxyCallWithArgsTask, packed: Array<Any?>, mode: Int) :
    InvocationHandler by ProxyInvocationHandler(task, packed[0] as ProxyCallArgs?, packed[1] as Runnable?)
