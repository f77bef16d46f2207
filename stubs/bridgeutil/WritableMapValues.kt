// Stand-in for React Native Firebase's SharedUtils.mapPutValue: puts a Java value into a JS map by its type.
package bridgeutil

import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.WritableArray
import com.facebook.react.bridge.WritableMap

object WritableMapValues {
    @JvmStatic
    fun putValue(map: WritableMap, key: String, value: Any?) {
        when (value) {
            null -> map.putNull(key)
            is String -> map.putString(key, value)
            is Boolean -> map.putBoolean(key, value)
            is Number -> map.putDouble(key, value.toDouble())
            is Map<*, *> -> map.putMap(key, Arguments.createMap().also { m -> value.forEach { (k, v) -> putValue(m, k.toString(), v) } })
            is List<*> -> map.putArray(key, toArray(value))
            else -> map.putString(key, value.toString())
        }
    }

    private fun toArray(list: List<*>): WritableArray {
        val array = Arguments.createArray()
        for (value in list) {
            when (value) {
                null -> array.pushNull()
                is String -> array.pushString(value)
                is Boolean -> array.pushBoolean(value)
                is Number -> array.pushDouble(value.toDouble())
                is Map<*, *> -> array.pushMap(Arguments.createMap().also { m -> value.forEach { (k, v) -> putValue(m, k.toString(), v) } })
                is List<*> -> array.pushArray(toArray(value))
                else -> array.pushString(value.toString())
            }
        }
        return array
    }
}
