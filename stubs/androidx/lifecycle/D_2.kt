// Stand-in for shrunk androidx.lifecycle.D_2 (MutableLiveData, non-generic): d reads the value.
package androidx.lifecycle

open class D_2 : B_2() {
    fun d(): Any? = value
}
