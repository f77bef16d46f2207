package app.files;

import android.view.View;

/**
 * R8-merged holder. For a View: offsets the view by offsetTop from the position it was laid out at
 * (layoutTop, layoutLeft). For a PDF417 symbol: its module rows, filled one at a time. As
 * one-time-signature parameters, the same two numbers are keyCount chains of keyLength bytes.
 */
public class KeyParams {

	public Object view;
	public int layoutTop, layoutLeft, offsetTop;
	public int keyCount, keyLength;

	public KeyParams(View view) {
		this.view = view;
	}

	/** One module row of a PDF417 symbol: 1 = bar, 0 = space. */
	public static final class Row {
		final byte[] modules;
		int next;

		Row(int width) {
			modules = new byte[width];
		}

		public void addBar(boolean black, int width) {
			for (int i = 0; i < width; i++) modules[next++] = (byte) (black ? 1 : 0);
		}
	}

	private Row[] rows;
	public int rowIndex = -1;

	/** A PDF417 symbol of {@code rows} rows and {@code cols} data columns (start, indicators and stop added). */
	public KeyParams(int rows, int cols) {
		this.keyCount = rows;
		this.keyLength = cols;
		this.rows = new Row[rows];
		for (int i = 0; i < rows; i++) this.rows[i] = new Row((cols + 4) * 17 + 1);
	}

	public Row getCurrentRow() {
		return rows[rowIndex];
	}

	/** Each module scaled xScale by yScale; the last row comes first. */
	public byte[][] getScaledMatrix(int xScale, int yScale) {
		int height = rows.length * yScale;
		byte[][] out = new byte[height][];
		for (int y = 0; y < height; y++) {
			byte[] row = rows[y / yScale].modules;
			byte[] scaled = new byte[row.length * xScale];
			for (int x = 0; x < scaled.length; x++) scaled[x] = row[x / xScale];
			out[height - 1 - y] = scaled;
		}
		return out;
	}

	public void updateOffsets() {
		View v = (View) view;
		v.offsetTopAndBottom(offsetTop - (v.getTop() - layoutTop));
		v.offsetLeftAndRight(-(v.getLeft() - layoutLeft));
	}
}
