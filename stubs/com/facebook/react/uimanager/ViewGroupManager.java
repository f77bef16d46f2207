// Stand-in for React Native's ViewGroupManager: a ViewManager whose views hold children.
package com.facebook.react.uimanager;

import android.view.View;
import android.view.ViewGroup;

public abstract class ViewGroupManager<T extends ViewGroup> extends ViewManager<T, Object> {
    public void removeView(T parent, View child) {
        parent.removeView(child);
    }
}
