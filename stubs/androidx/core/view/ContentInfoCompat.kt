// Stand-in for shrunk androidx.core.view classes: c_2 = ContentInfoCompat.BuilderCompat, f_2 =
// ContentInfoCompat (over a platform wrapper), C_2 = the soft keyboard controller of a view (API 30+).
package androidx.core.view

import android.net.Uri
import android.os.Bundle
import android.view.View

interface c_2 {
    fun build(): f_2
    fun setLinkUri(linkUri: Uri)
    fun setFlags(flags: Int)
    fun setExtras(extras: Bundle)
}

class f_2(@JvmField val a: compat.PlatformWrapper)

class C_2(view: View?, kind: Int) {
    @JvmField var c: View? = null
}
