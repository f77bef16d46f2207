// PLACEHOLDER for pending/src/main/java/app/reflect/JsonReflector.kt: replaced when its issue joins it
package app.reflect

import org.json.JSONObject

class JsonReflector(@JvmField val kind: Int) {
    companion object {
        @JvmStatic
        fun fill(json: JSONObject, instance: Any?): Any? = TODO()

        @JvmStatic
        fun toJson(obj: Any?): String = TODO()
    }
}
