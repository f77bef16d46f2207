// Stand-in for a shrunk androidx.fragment operation (obfuscated L0_2): c = its fragment.
package androidx.fragment.app;

public class L0_2 {
    public final Fragment c;

    public L0_2(Fragment fragment) {
        c = fragment;
    }
}
