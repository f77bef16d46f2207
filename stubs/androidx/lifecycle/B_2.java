// Stand-in for the shrunk androidx.lifecycle LiveData (obfuscated B_2): i = removeObserver, f = observeForever, d = getValue.
package androidx.lifecycle;

public class B_2 extends MutableLiveData<Object> {
    public void i(Observer<Object> observer) {
        removeObserver(observer);
    }

    public void f(Observer<Object> observer) {
        observeForever(observer);
    }

    public Object d() {
        return getValue();
    }
}
