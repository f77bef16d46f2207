package actions

import android.view.View

/** An accessibility action on a view; true when it was handled. */
interface ImageSource {
    fun onViewClick(view: View): Boolean
}
