// Stand-in for React Native's ReactViewGroup: a JS <View>; clicks on it go to the listener set by JS.
package com.facebook.react.views.view;

import android.content.Context;
import android.widget.FrameLayout;

public class ReactViewGroup extends FrameLayout {
    public ReactViewGroup(Context context) {
        super(context);
    }
}
