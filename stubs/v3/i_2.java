// Stand-in for a shrunk Facebook SDK dialog (v3.i_2): i() closes it.
package v3;

import android.app.Dialog;

public class i_2 {
    private final Dialog dialog;

    public i_2(Dialog dialog) {
        this.dialog = dialog;
    }

    public void i() {
        dialog.dismiss();
    }
}
