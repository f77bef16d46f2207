package pager

import android.content.Context
import android.widget.FrameLayout

/** A paged view: [currentItem] is the page shown; user input may be turned off. */
class PagerView(context: Context) : FrameLayout(context) {
    var currentItem = 0
    var userInputEnabled = true

    fun scrollToItem(item: Int, smooth: Boolean) {
        currentItem = item
    }
}
