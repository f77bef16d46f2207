/*
 * On kind 13, walks the view tree under the LayoutListener's activity depth first, parents before
 * children, and stores the visible clickable views found; any other kind does nothing.
 */
package app.dispatch;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import app.layout.LayoutListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Layout checks, chosen by kind. Kind 13: indexes the clickable views of a LayoutListener's
 * activity in LayoutListener.pendingCallbacks, under the activity's class name.
 */
public final class CheckLayoutTask implements Runnable {

    private final Object target;
    private final int kind;

    public CheckLayoutTask(Object target, int kind) {
        this.target = target;
        this.kind = kind;
    }

    @Override
    @SuppressWarnings("unchecked")
    public void run() {
        if (kind != 13) return;
        Activity activity = (Activity) ((LayoutListener) target).activityRef.get();
        // When the reference yields no activity, nothing is stored and any earlier entry stays.
        if (activity == null) return;
        List<View> clickable = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), clickable);
        // put replaces the earlier list, so activities of one class share a single entry.
        LayoutListener.pendingCallbacks.put(activity.getClass().getName(), clickable);
    }

    private static void collect(View view, List<View> out) {
        // Only the view's own visibility is checked, and the walk still descends, so a visible
        // clickable child of a hidden group is added.
        if (view.isClickable() && view.getVisibility() == View.VISIBLE) out.add(view);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) collect(group.getChildAt(i), out);
        }
    }
}
