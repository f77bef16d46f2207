// Stand-in for the shrunk androidx.lifecycle MutableLiveData (obfuscated D_2).
package androidx.lifecycle;

public class D_2 extends B_2 {
}
