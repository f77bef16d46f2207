// Stand-in for Material's shrunk clear-text end icon (b5.d_2): i is the field's EditText; q() would refresh the
// icon, which this stand-in doesn't draw.
package b5

import android.widget.EditText

class d_2(@JvmField var i: EditText?) {
    fun q() {}
}
