// Stand-in for shrunk androidx.appcompat.widget.e1_2 (SearchView.OnCloseListener).
package androidx.appcompat.widget

fun interface e1_2 {
    fun onClose(): Boolean
}
