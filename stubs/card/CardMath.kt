// Stand-in for AndroidX CardView's RoundRectDrawableWithShadow padding statics.
package card

object CardMath {
    private val COS_45 = Math.cos(Math.toRadians(45.0))

    @JvmStatic
    fun calculateHorizontalPadding(maxShadow: Float, radius: Float, addCorners: Boolean): Float =
        if (addCorners) (maxShadow + (1 - COS_45) * radius).toFloat() else maxShadow

    @JvmStatic
    fun calculateVerticalPadding(maxShadow: Float, radius: Float, addCorners: Boolean): Float =
        if (addCorners) (maxShadow * 1.5f + (1 - COS_45) * radius).toFloat() else maxShadow * 1.5f
}
