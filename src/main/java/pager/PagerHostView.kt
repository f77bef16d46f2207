package pager

import android.content.Context
import android.widget.FrameLayout

/** The React view that hosts a pager. */
class PagerHostView(context: Context) : FrameLayout(context) {
    @JvmField val pager = ViewPager(context).also { addView(it) }
}
