package app.files;

import android.view.View;

/**
 * R8-merged holder. For a View: offsets the view by offsetTop from the position it was laid out at
 * (layoutTop, layoutLeft). For one-time-signature parameters: keyCount chains of keyLength bytes.
 */
public class KeyParams {

	public Object view;
	public int layoutTop, layoutLeft, offsetTop;
	public int keyCount, keyLength;

	public KeyParams(View view) {
		this.view = view;
	}

	public KeyParams(int keyCount, int keyLength) {
		this.keyCount = keyCount;
		this.keyLength = keyLength;
	}

	public void updateOffsets() {
		View v = (View) view;
		v.offsetTopAndBottom(offsetTop - (v.getTop() - layoutTop));
		v.offsetLeftAndRight(-(v.getLeft() - layoutLeft));
	}
}
