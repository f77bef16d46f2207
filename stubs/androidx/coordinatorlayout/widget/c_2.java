// Stand-in for R8-obfuscated CoordinatorLayout.Behavior (androidx.coordinatorlayout.widget.c_2), whose
// onLayoutChild is named l: it extends the real Behavior, so a real CoordinatorLayout calls l.
package androidx.coordinatorlayout.widget;

import android.view.View;

public class c_2 extends CoordinatorLayout.Behavior<View> {

	public c_2() {
	}

	public boolean l(CoordinatorLayout parent, View child, int layoutDirection) {
		return false;
	}

	@Override
	public boolean onLayoutChild(CoordinatorLayout parent, View child, int layoutDirection) {
		return l(parent, child, layoutDirection);
	}
}
