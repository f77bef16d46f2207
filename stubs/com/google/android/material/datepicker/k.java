// Stand-in for an R8-merged callback class (obfuscated com.google.android.material.datepicker.k): one
// future callback serving several kinds. Kind 1: an encoder input buffer's termination.
package com.google.android.material.datepicker;

import camera.stream.CameraStateHolder;
import encoder.EncoderInputQueue;
import futures.ContentInfoSource;

public final class k implements ContentInfoSource {

	private final Object target;
	private final int kind;

	public k(Object target, int kind) {
		this.target = target;
		this.kind = kind;
	}

	/** Kind 1: the buffer was taken by the codec; nothing more to do. */
	@Override
	public void onSuccess(Object result) {
	}

	/** Kind 1: the buffer failed; the encoder reports the error. */
	@Override
	public void onFailure(Throwable t) {
		((EncoderInputQueue) ((CameraStateHolder) target).getPayload()).reportError(0, "Unable to submit the end-of-stream buffer.", t);
	}
}
