/*
 * Records one finished Graph request inside a batch. It writes a two-element array, the error map
 * first and the response map second, into the map held at index, under the key requestIndex.
 */
package app.facebook;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;
import com.facebook.reactnative.androidsdk.FBGraphRequestModule;

import app.sdk.GraphRequestListener;
import app.sdk.GraphResponse;

public final class GraphRequestCallback implements GraphRequestListener {
  public final String key;
  public final FBGraphRequestModule module;
  public final int index;

  public GraphRequestCallback(FBGraphRequestModule module, int requestIndex, int index) {
    this.module = module;
    // The request index is turned into a string key, so index 2 stores its results under "2".
    this.key = String.valueOf(requestIndex);
    this.index = index;
  }

  @Override
  public final void onCompleted(GraphResponse response) {
    WritableArray results = Arguments.createArray();
    results.pushMap(FBGraphRequestModule.b(this.module, response.error));
    results.pushMap(FBGraphRequestModule.c(this.module, response));
    ((WritableMap) FBGraphRequestModule.a(this.module).get(this.index)).putArray(this.key, results);
  }
}
