// Stand-in for React Native's ReactViewManager: a() sends the view's click event to JS (here: the clicked view's ids to jsClicks).
package com.facebook.react.views.view;

import android.view.View;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class ReactViewManager {
    /** (view tag, clicked view id) pairs, as JS would get them. */
    public static final List<int[]> jsClicks = new CopyOnWriteArrayList<>();

    public static void a(ReactViewGroup view, View clicked) {
        jsClicks.add(new int[] {view.getId(), clicked.getId()});
    }
}
