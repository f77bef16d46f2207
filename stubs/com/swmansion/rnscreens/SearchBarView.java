// Stand-in for react-native-screens' SearchBarView: e() handles a click on the bar (JS gets an onFocus event: focusEvents).
package com.swmansion.rnscreens;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

public class SearchBarView extends FrameLayout {
    public int focusEvents;

    public SearchBarView(Context context) {
        super(context);
    }

    public static void e(SearchBarView view, View clicked) {
        view.focusEvents++;
    }
}
