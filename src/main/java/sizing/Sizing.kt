package sizing

data class PixelDimension(val px: Int)

enum class Precision { EXACT, INEXACT }

enum class Scale { FILL, FIT }

/** A target size; a null side is undefined (ORIGINAL has both undefined). */
data class TargetSize(val width: PixelDimension?, val height: PixelDimension?) {
    companion object {
        @JvmField val ORIGINAL = TargetSize(null, null)
    }
}
