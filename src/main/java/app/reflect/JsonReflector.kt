// PLACEHOLDER for pending/src/main/java/app/reflect/JsonReflector.kt: replaced when its issue joins it
package app.reflect

class JsonReflector(@JvmField val kind: Int) {
    companion object {
        @JvmStatic
        fun getFontScale(vararg args: Any?): String = TODO()
    }
}
