// Stand-in for the shrunk Material/appcompat alert dialog builder G1.a: j() shows a real androidx AlertDialog built from b.
package G1

import android.content.Context
import androidx.appcompat.app.AlertDialog

class a(private val context: Context) {
    @JvmField
    val b: Any = j.d_2()

    fun j(): AlertDialog {
        val p = b as j.d_2
        val builder = AlertDialog.Builder(context).setTitle(p.d).setMessage(p.f).setCancelable(p.m)
        if (p.k != null) builder.setNeutralButton(p.k, p.l)
        return builder.show()
    }
}
