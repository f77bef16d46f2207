// Stand-in for Material's shrunk clear-text end icon (b5.d_2): i is the field's EditText, q() refreshes the icon.
package b5

import android.widget.EditText

class d_2(@JvmField var i: EditText?) {
    var iconVisible = false

    fun q() {
        iconVisible = !i?.text.isNullOrEmpty()
    }
}
