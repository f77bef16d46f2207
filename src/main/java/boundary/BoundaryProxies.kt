/*
 * Wraps an InvocationHandler as an instance of the given boundary interface through
 * BoundaryInterfaceReflectionUtil.
 */
package boundary

import java.lang.reflect.InvocationHandler
import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil

object BoundaryProxies {
    @JvmStatic
    fun castTo(type: Class<*>, handler: InvocationHandler?): Any? = BoundaryInterfaceReflectionUtil.castToSuppLibClass(type, handler)
}
