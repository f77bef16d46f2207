package text

import android.widget.TextView
import java.lang.ref.WeakReference

/** Holds a text view without keeping it alive. */
class ViewRef(view: TextView) {
    @JvmField val ref = WeakReference(view)
}
