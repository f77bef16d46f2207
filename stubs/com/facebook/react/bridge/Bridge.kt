// Stand-in for React Native's bridge data types (Arguments, WritableMap/Array, ReactContext, UIManager):
// plain JVM maps and lists; JS modules record the calls that would go to JavaScript.
package com.facebook.react.bridge

import android.content.Context
import android.content.ContextWrapper
import java.lang.reflect.Proxy

interface WritableMap {
    fun putString(key: String, value: String?)
    fun putDouble(key: String, value: Double)
    fun putBoolean(key: String, value: Boolean)
    fun putMap(key: String, value: WritableMap?)
    fun putArray(key: String, value: WritableArray?)
}

interface WritableArray

class JavaOnlyMap : LinkedHashMap<String, Any?>(), WritableMap {
    override fun putString(key: String, value: String?) { put(key, value) }
    override fun putDouble(key: String, value: Double) { put(key, value) }
    override fun putBoolean(key: String, value: Boolean) { put(key, value) }
    override fun putMap(key: String, value: WritableMap?) { put(key, value) }
    override fun putArray(key: String, value: WritableArray?) { put(key, value) }
}

class JavaOnlyArray : ArrayList<Any?>(), WritableArray

object Arguments {
    @JvmStatic
    fun createMap(): WritableMap = JavaOnlyMap()

    @JvmStatic
    fun createArray(): WritableArray = JavaOnlyArray()

    @JvmStatic
    fun fromJavaArgs(args: Array<Any?>): WritableArray = JavaOnlyArray().also { it.addAll(args) }
}

/** A React context: getJSModule gives a proxy that records each call as (module.method, args) in [jsCalls]. */
open class ReactContext(base: Context) : ContextWrapper(base) {
    @JvmField val jsCalls = ArrayList<Pair<String, List<Any?>>>()
    @JvmField var surfaceId = -1

    fun <T> getJSModule(type: Class<T>): T = type.cast(Proxy.newProxyInstance(type.classLoader, arrayOf(type)) { _, m, args ->
        jsCalls.add("${type.simpleName}.${m.name}" to (args?.toList() ?: emptyList()))
        null
    })
}

/** Resolves "topX" event names to "onX". */
open class UIManager {
    fun resolveCustomDirectEventName(name: String): String =
        if (name.startsWith("top")) "on" + name.substring(3) else name
}
