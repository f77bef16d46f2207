// Stand-in for the Facebook SDK's shrunk FacebookButtonBase (u2.s_2): b is the tap event name, Q/c the internal/external click listeners.
package u2;

import android.content.Context;
import android.view.View;
import android.widget.Button;

public class s_2 extends Button {
    public String b;
    public View.OnClickListener Q;
    public View.OnClickListener c;

    public s_2(Context context, String tapEventName) {
        super(context);
        b = tapEventName;
    }
}
