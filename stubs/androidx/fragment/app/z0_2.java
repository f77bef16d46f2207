// Stand-in for the shrunk androidx.fragment FragmentTransition (obfuscated z0_2): a = the platform transition impl.
package androidx.fragment.app;

public class z0_2 {
    public static final E0_2 a = new E0_2();
}
