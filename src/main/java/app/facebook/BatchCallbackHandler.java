/*
 * Completes a Graph batch request. It invokes the JavaScript callback with a null error, a fixed
 * "finished or timed out" message and the entry stored under requestIndex.
 */
package app.facebook;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.WritableMap;
import com.facebook.reactnative.androidsdk.FBGraphRequestModule;

import app.sdk.BatchResult;
import app.sdk.GraphBatchCallback;

public final class BatchCallbackHandler implements GraphBatchCallback {
  public final FBGraphRequestModule module;
  public final int requestIndex;
  public final Callback callback;

  public BatchCallbackHandler(FBGraphRequestModule module, int requestIndex, Callback callback) {
    this.module = module;
    this.requestIndex = requestIndex;
    this.callback = callback;
  }

  @Override
  public final void onBatchCompleted(BatchResult result) {
    WritableMap response = Arguments.createMap();
    response.putString("result", "batch finished executing or timed out");
    // The entry is read before it is removed at the next line. Reversing the two would pass a
    // missing entry to the callback.
    this.callback.invoke(null, response, FBGraphRequestModule.a(this.module).get(this.requestIndex));
    FBGraphRequestModule.a(this.module).remove(this.requestIndex);
  }
}
