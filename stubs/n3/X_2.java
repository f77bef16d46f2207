// Stand-in for a shrunk Facebook SDK dialog (n3.X_2): a plain Dialog whose close button cancels it.
package n3;

import android.app.Dialog;
import android.content.Context;

public class X_2 extends Dialog {
    public X_2(Context context) {
        super(context);
    }
}
