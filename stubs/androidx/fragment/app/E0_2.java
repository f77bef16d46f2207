// Stand-in for the shrunk androidx.fragment FragmentTransitionImpl (obfuscated E0_2), type only.
package androidx.fragment.app;

public class E0_2 {
}
