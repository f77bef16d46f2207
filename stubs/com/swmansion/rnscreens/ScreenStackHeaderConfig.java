// Stand-in for react-native-screens' ScreenStackHeaderConfig: a() is the header back button, which leaves the screen's activity.
package com.swmansion.rnscreens;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

public class ScreenStackHeaderConfig extends FrameLayout {
    private final Activity activity;

    public ScreenStackHeaderConfig(Activity activity) {
        super(activity);
        this.activity = activity;
    }

    public static void a(ScreenStackHeaderConfig config, View clicked) {
        config.activity.onBackPressed();
    }
}
