// Stand-in for react-native-screens' CustomSearchView: l() handles a click on the search view (it opens for input).
package com.swmansion.rnscreens;

import android.content.Context;
import android.view.View;
import android.widget.EditText;

public class CustomSearchView extends EditText {
    public boolean expanded;

    public CustomSearchView(Context context) {
        super(context);
    }

    public static void l(CustomSearchView view, View clicked) {
        view.expanded = true;
        view.requestFocus();
    }
}
