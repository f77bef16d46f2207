package commands

import android.view.View

/** An accessibility command performed on a view. */
fun interface ImageSource {
    fun perform(view: View): Boolean
}
