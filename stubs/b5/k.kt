// Stand-in for Material's shrunk dropdown end icon (b5.k): u() opens or closes the menu.
package b5

import android.widget.AutoCompleteTextView

class k(private val view: AutoCompleteTextView) {
    fun u() {
        if (view.isPopupShowing) view.dismissDropDown() else view.showDropDown()
    }
}
