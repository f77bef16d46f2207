package app.files;

import android.view.View;

/**
 * R8-merged holder. For a View: offsets the view by offsetTop from the position it was laid out at
 * (layoutTop, layoutLeft).
 */
public class KeyParams {

	public Object view;
	public int layoutTop, layoutLeft, offsetTop;

	public KeyParams(View view) {
		this.view = view;
	}

	public void updateOffsets() {
		View v = (View) view;
		v.offsetTopAndBottom(offsetTop - (v.getTop() - layoutTop));
		v.offsetLeftAndRight(-(v.getLeft() - layoutLeft));
	}
}
