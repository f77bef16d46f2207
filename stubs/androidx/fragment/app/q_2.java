// Stand-in for a shrunk androidx.fragment transition info (obfuscated q_2): o = isPop.
package androidx.fragment.app;

public class q_2 {
    public final boolean o;

    public q_2(boolean isPop) {
        o = isPop;
    }
}
