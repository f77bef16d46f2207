// Stand-in for the Facebook SDK's shrunk ToolTipPopup (w3.i_2): a() dismisses the popup.
package w3;

import android.widget.PopupWindow;

public class i_2 {
    private final PopupWindow popup;

    public i_2(PopupWindow popup) {
        this.popup = popup;
    }

    public void a() {
        popup.dismiss();
    }
}
