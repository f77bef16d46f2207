package app.files;

/** R8-merged holder. One-time-signature parameters: keyCount chains of keyLength bytes each. */
public class KeyParams {

	public int keyCount, keyLength;

	public KeyParams(int keyCount, int keyLength) {
		this.keyCount = keyCount;
		this.keyLength = keyLength;
	}
}
