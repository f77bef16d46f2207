// Stand-in for the shrunk appcompat AlertController.AlertParams (j.d_2): the values G1.a builds its dialog from.
package j

import android.content.DialogInterface

class d_2 {
    @JvmField var m: Boolean = true
    @JvmField var d: CharSequence? = null
    @JvmField var f: CharSequence? = null
    @JvmField var k: CharSequence? = null
    @JvmField var l: DialogInterface.OnClickListener? = null
}
