// Stand-in for shrunk androidx.fragment FragmentManager (n0_2): the activity whose fragments it manages.
package androidx.fragment.app;

public class n0_2 {
    public final FragmentActivity activity;

    public n0_2(FragmentActivity activity) {
        this.activity = activity;
    }
}
