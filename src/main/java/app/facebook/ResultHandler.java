/*
 * One base type serves several roles, and the role is fixed by which constructor set kind and
 * payload. Payload is a Promise for onError and onCancel, a ResultCallback for the forward and
 * onResult methods, and an ArrayList of DataChunk for kind 3. Kind 4 holds codec capabilities,
 * kind 5 holds a React context, and other int kinds hold a Bundle. Each method casts payload to
 * the type it expects, so it may only be called on an instance built for that role. Otherwise a
 * ClassCastException results.
 */
package app.facebook;

import android.media.MediaCodecInfo;
import android.os.Bundle;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.WritableMap;

import java.io.IOException;
import java.nio.channels.WritableByteChannel;
import java.util.ArrayList;
import java.util.Objects;

import app.callback.PendingCall;
import app.io.DataChunk;
import app.media.CodecQueryException;
import app.module.ModuleLabel;
import app.sdk.ErrorInfo;
import app.sdk.ResultCallback;
import app.share.ShareResult;
import app.text.EncodeUtil;

/**
 * Generic result callback wrappers that forward cancel/error results to an inner callback or promise.
 * Also holds chunk lists.
 */
public abstract class ResultHandler implements ResultCallback {
    public final int kind;
    public Object payload;

    public ResultHandler(Object payload, int k) {
        this.kind = k;
        this.payload = payload;
    }

    public void addChunk(DataChunk chunk) {
        if (chunk != null) {
            // A null chunk is ignored. Otherwise the list is copied and the copy, with the new
            // chunk added, replaces payload.
            ArrayList chunks = new ArrayList(((ArrayList) this.payload));
            this.payload = chunks;
            chunks.add(chunk);
        }
    }

    /**
     * Sums getSize over the chunk list. For example, chunks of 10 and 20 give 30, and an empty
     * list gives 0.
     */
    public long totalSize() {
        long total = 0L;
        for (int i = 0; i < ((ArrayList) this.payload).size(); i++) {
            total += ((DataChunk) ((ArrayList) this.payload).get(i)).getSize();
        }
        return total;
    }

    public void forwardCancel(PendingCall call) {
        // These forwarders do nothing when no inner callback is held.
        ResultCallback callback = (ResultCallback) this.payload;
        if (callback != null) {
            callback.onCancel();
        }
    }

    public void forwardError(PendingCall call, ErrorInfo error) {
        ResultCallback callback = (ResultCallback) this.payload;
        if (callback != null) {
            callback.onError(error);
        }
    }

    /**
     * Chunks are written to the channel in list order. An IOException stops at the failing chunk
     * and propagates.
     */
    public void writeChunks(WritableByteChannel ch) throws IOException {
        ArrayList chunks = (ArrayList) this.payload;
        int size = chunks.size();
        for (int i = 0; i < size; i++) {
            ((DataChunk) chunks.get(i)).writeTo(ch);
        }
    }

    @Override
    public void onError(ErrorInfo error) {
        // The promise is rejected once and then cleared, so later errors or cancels have no
        // effect.
        Promise promise = (Promise) this.payload;
        if (promise != null) {
            promise.reject(error);
            this.payload = null;
        }
    }

    @Override
    public void onCancel() {
        if (((Promise) this.payload) != null) {
            WritableMap response = Arguments.createMap();
            response.putBoolean("isCancelled", true);
            ((Promise) this.payload).resolve(response);
            this.payload = null;
        }
    }

    @Override
    public String toString() {
        // Only kind 3 gets a custom form, the subclass name followed by the chunks joined by ";".
        // For example, two chunks give "Name[a;b]". All other kinds use Object.toString.
        switch (this.kind) {
            case 3: {
                StringBuilder builder = new StringBuilder();
                builder.append(this.getClass().getSimpleName());
                builder.append("[");
                for (int i = 0; i < ((ArrayList) this.payload).size(); ++i) {
                    if (i > 0) {
                        builder.append(";");
                    }
                    builder.append(((ArrayList) this.payload).get(i));
                }
                builder.append("]");
                return builder.toString();
            }
        }
        return super.toString();
    }

    public ResultHandler(ReactApplicationContext reactContext,String name) {
        this.kind=5;
        this.payload = reactContext;

        new ModuleLabel(EncodeUtil.join("Universal", name, "Module"));
    }

    public ResultHandler(MediaCodecInfo info, String s) {
        this.kind=4;
        try {
            // requireNonNull turns a null capabilities result into a NullPointerException. That
            // exception is caught below and wrapped, along with any other RuntimeException.
            this.payload = Objects.requireNonNull(info.getCapabilitiesForType(s));
        }
        catch(RuntimeException e) {
            // sneakyThrow itself throws. The surrounding throw exists only to satisfy the
            // compiler's flow check.
            throw sneakyThrow(new CodecQueryException(EncodeUtil.concat("Unable to get CodecCapabilities for mime: ", s), e));
        }
    }

    public ResultHandler(int k) {
        this.kind = k;
        // Kind 3 starts with an empty chunk list, and every other kind with an empty Bundle.
        switch (k) {
            default: {
                this.payload = new Bundle();
                return;
            }
            case 3: {
                this.payload = new ArrayList();
                return;
            }
        }
    }

    /** A share's success, the twin of forwardCancel: the result's postId goes to the inner callback. */
    public void onResult(PendingCall call,Bundle data) {
        // A null Bundle gives a ShareResult with a null postId instead of failing.
        ResultCallback callback = (ResultCallback) this.payload;
        if (callback != null) {
            callback.onSuccess(new ShareResult(data == null ? null : data.getString("postId")));
        }
    }

    // Throws a checked exception from a constructor that does not declare it.
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
