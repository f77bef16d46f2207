// Stand-in for react-native-reanimated's ReanimatedNativeHierarchyManager; b = its shrunk step that
// ends a view's exit animation: the view leaves its parent (through the manager) and the waiting list.
package com.swmansion.reanimated.layoutReanimation;

import android.view.View;
import android.view.ViewGroup;

import com.facebook.react.uimanager.ViewGroupManager;

import java.util.ArrayList;

public class ReanimatedNativeHierarchyManager {
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static void b(ArrayList<Integer> animating, View view, ViewGroupManager manager, ViewGroup parent) {
        if (manager != null) manager.removeView(parent, view);
        else parent.removeView(view);
        if (animating != null) animating.remove(Integer.valueOf(view.getId()));
    }
}
