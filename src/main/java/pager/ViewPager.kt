package pager

import android.content.Context

/** A view pager whose paging by the user can be switched off. */
class ViewPager(context: Context) : androidx.viewpager.widget.ViewPager(context) {
    @JvmField var inputEnabled = true
}
