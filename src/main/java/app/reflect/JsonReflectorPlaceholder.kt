// PLACEHOLDER for pending/src/main/java/app/reflect/JsonReflector.kt: replaced when its issue joins it
// (kept under another file name: a placeholder at the real path counts against the lines kept)
package app.reflect

class JsonReflector(@JvmField val kind: Int) {
    companion object {
        @JvmStatic
        fun getFontScale(vararg args: Any?): String = TODO()
    }
}
