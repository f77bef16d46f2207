// Stand-in for React Native's dev loading banner; a = its shrunk show-message step (text color,
// background color, message).
package com.facebook.react.devsupport;

import android.content.Context;
import android.widget.TextView;

public class DefaultDevLoadingViewImplementation {
    public final TextView view;

    public DefaultDevLoadingViewImplementation(Context context) {
        view = new TextView(context);
    }

    public static void a(Integer textColor, Integer backgroundColor, DefaultDevLoadingViewImplementation banner, String message) {
        banner.view.setText(message);
        if (textColor != null) banner.view.setTextColor(textColor);
        if (backgroundColor != null) banner.view.setBackgroundColor(backgroundColor);
    }
}
