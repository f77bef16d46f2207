// Stand-in for shrunk androidx.lifecycle.B_2 (LiveData): f observes forever, i removes an observer;
// the work is the real MutableLiveData's.
package androidx.lifecycle

open class B_2 : MutableLiveData<Any?>() {
    fun f(observer: Observer<in Any?>?) {
        if (observer != null) observeForever(observer)
    }

    fun i(observer: Observer<in Any?>) {
        removeObserver(observer)
    }
}
