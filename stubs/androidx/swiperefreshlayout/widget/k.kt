// Stand-in for shrunk androidx.swiperefreshlayout.widget.k (a no-argument callback).
package androidx.swiperefreshlayout.widget

fun interface k {
    fun e()
}
