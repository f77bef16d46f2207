// Stand-in for Material's shrunk password-toggle end icon (b5.w_2): f is the field, q() refreshes the icon.
package b5

import android.text.method.PasswordTransformationMethod
import android.widget.EditText

class w_2(@JvmField val f: EditText) {
    var passwordShown = false

    fun q() {
        passwordShown = f.transformationMethod !is PasswordTransformationMethod
    }
}
