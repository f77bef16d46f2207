// Stand-in for the shrunk androidx.core ContentInfoCompat.Compat interface (obfuscated androidx.core.view.e_2).
package androidx.core.view

import android.content.ClipData
import android.view.ContentInfo

interface e_2 {
    /** The wrapped platform ContentInfo. */
    fun A(): ContentInfo
    /** The source. */
    fun C(): Int
    /** The clip. */
    fun i(): ClipData
    /** The flags. */
    fun w(): Int
}
