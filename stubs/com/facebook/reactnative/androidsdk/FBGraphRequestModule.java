// Stand-in for react-native-fbsdk-next's FBGraphRequestModule: runs Graph batches and collects their responses
// for JS by batch id.
package com.facebook.reactnative.androidsdk;

import android.util.SparseArray;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Iterator;

import app.facebook.BatchCallbackHandler;
import app.facebook.GraphRequestCallback;
import app.sdk.BatchResult;
import app.sdk.ErrorInfo;
import app.sdk.GraphResponse;

public class FBGraphRequestModule extends ReactContextBaseJavaModule {
    private final SparseArray<WritableMap> responses = new SparseArray<>();
    private int nextBatchId;

    public FBGraphRequestModule(ReactApplicationContext reactContext) { super(reactContext); }

    @Override public String getName() { return "FBGraphRequest"; }

    /** Each request is a map with its graphPath; the callback gets the batch's responses by request index. */
    public void start(ReadableArray graphRequests, double timeout, Callback callback) {
        // Only each request's graphPath is read and timeout is ignored, while the library also
        // applies each request's parameters, HTTP method, access token and version, and sets the
        // timeout on the batch.
        int batchId = nextBatchId++;
        responses.put(batchId, Arguments.createMap());
        BatchResult batch = new BatchResult();
        for (int i = 0; i < graphRequests.size(); i++) {
            batch.add(graphRequests.getMap(i).getString("graphPath"), new GraphRequestCallback(this, i, batchId));
        }
        batch.addCallback(new BatchCallbackHandler(this, batchId, callback));
        batch.execute();
    }

    public static SparseArray<WritableMap> a(FBGraphRequestModule module) {
        return module.responses;
    }

    public static WritableMap b(FBGraphRequestModule module, ErrorInfo error) {
        if (error == null) return null;
        WritableMap map = Arguments.createMap();
        map.putString("errorMessage", error.getMessage());
        return map;
    }

    public static WritableMap c(FBGraphRequestModule module, GraphResponse response) {
        return response.json == null ? null : toMap(response.json);
    }

    private static WritableMap toMap(JSONObject json) {
        WritableMap map = Arguments.createMap();
        for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
            String key = keys.next();
            Object v = json.opt(key);
            if (v instanceof JSONObject) map.putMap(key, toMap((JSONObject) v));
            else if (v instanceof JSONArray) map.putArray(key, toArray((JSONArray) v));
            else if (v instanceof Number) map.putDouble(key, ((Number) v).doubleValue());
            else if (v instanceof Boolean) map.putBoolean(key, (Boolean) v);
            else if (v == JSONObject.NULL) map.putNull(key);
            else map.putString(key, String.valueOf(v));
        }
        return map;
    }

    private static WritableArray toArray(JSONArray json) {
        WritableArray array = Arguments.createArray();
        for (int i = 0; i < json.length(); i++) {
            Object v = json.opt(i);
            if (v instanceof JSONObject) array.pushMap(toMap((JSONObject) v));
            else if (v instanceof JSONArray) array.pushArray(toArray((JSONArray) v));
            else if (v instanceof Number) array.pushDouble(((Number) v).doubleValue());
            else if (v instanceof Boolean) array.pushBoolean((Boolean) v);
            else if (v == JSONObject.NULL) array.pushNull();
            else array.pushString(String.valueOf(v));
        }
        return array;
    }
}
