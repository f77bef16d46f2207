package app

import android.app.Activity
import android.view.View
import androidx.coordinatorlayout.widget.CoordinatorLayout
import app.files.ViewOffsetBehavior
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class FileJobsTest {

    @Test
    fun viewOffsetBehaviorKeepsItsOffsetAcrossLayouts() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val parent = CoordinatorLayout(activity)
        val child = View(activity)
        val behavior = object : ViewOffsetBehavior() {}
        parent.addView(child, CoordinatorLayout.LayoutParams(50, 50).apply { this.behavior = behavior })
        behavior.pendingOffset = 30
        parent.measure(View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(200, View.MeasureSpec.EXACTLY))
        parent.layout(0, 0, 200, 200)
        assertEquals(30, child.top)
        assertEquals(30, behavior.offset)
        assertEquals(0, behavior.pendingOffset)
        parent.requestLayout()
        parent.layout(0, 0, 200, 200)
        assertEquals(30, child.top)
    }
}
