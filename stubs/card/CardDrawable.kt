// Stand-in for AndroidX CardView's RoundRectDrawable: a rounded card background, inset by its shadow padding.
package card

import android.graphics.Canvas
import android.graphics.ColorFilter
import android.graphics.Paint
import android.graphics.PixelFormat
import android.graphics.Rect
import android.graphics.RectF
import android.graphics.drawable.Drawable

class CardDrawable(color: Int, @JvmField var cornerRadius: Float) : Drawable() {
    @JvmField var elevation = 0f
    @JvmField var useCompatPadding = false
    @JvmField var preventCornerOverlap = true
    private val paint = Paint(Paint.ANTI_ALIAS_FLAG).apply { this.color = color }
    private val box = RectF()

    /** Fits the card into [bounds] (the drawable's own when null), leaving the shadow padding when compat padding is on. */
    fun updateBounds(bounds: Rect?) {
        box.set(bounds ?: getBounds())
        if (useCompatPadding) {
            val h = CardMath.calculateHorizontalPadding(elevation, cornerRadius, preventCornerOverlap)
            val v = CardMath.calculateVerticalPadding(elevation, cornerRadius, preventCornerOverlap)
            box.inset(h, v)
        }
    }

    override fun onBoundsChange(bounds: Rect) = updateBounds(bounds)

    override fun draw(canvas: Canvas) = canvas.drawRoundRect(box, cornerRadius, cornerRadius, paint)

    override fun setAlpha(alpha: Int) {
        paint.alpha = alpha
    }

    override fun setColorFilter(colorFilter: ColorFilter?) {
        paint.colorFilter = colorFilter
    }

    @Deprecated("Deprecated in Java")
    override fun getOpacity(): Int = PixelFormat.TRANSLUCENT
}
