/*
 * Settles a Promise with the result of a share or game request, chosen by kind2. Kind 0 expects a
 * GameRequestResult and resolves with requestId plus a "to" array of recipients. Kind 1 and every
 * other value expect a ShareResult and resolve with postId. Cancel and error come from
 * ResultHandler.
 */
package app.facebook;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.ArrayList;

import app.gamerequest.GameRequestResult;
import app.share.ShareResult;

/**
 * Result handler for share/game request responses, extracting an ID string.
 */
public final class PostResultHandler extends ResultHandler {
    public final int kind2;

    public PostResultHandler(Promise promise,int k) {
        super(promise,0);
        this.kind2 = k;
    }

    @Override
    public final void onSuccess(Object arg) {
        switch (kind2) {
            default: {
            ShareResult result=(ShareResult)arg;
            // Each branch resolves at most once, because payload is nulled afterwards. This also
            // turns later inherited onCancel or onError calls into no-ops.
            if (((Promise) payload) != null) {
                WritableMap response = Arguments.createMap();
                response.putString("postId", result.postId);
                ((Promise)payload).resolve(response);
                payload = null;
            }
            return;
        }
            case 0: {
                // Passing a ShareResult to a kind-0 handler, or the reverse, fails with
                // ClassCastException, because the cast follows kind2 and not the argument.
                GameRequestResult result = (GameRequestResult) arg;
                if (((Promise) payload) != null) {
                    WritableMap response = Arguments.createMap();
                    response.putString("requestId", result.requestId);

                    ArrayList<String> tos = result.recipients;
                    WritableArray toArray = Arguments.createArray();
                    // Recipients are copied one by one into a React array, keeping their order.
                    // For example, two recipients give a two-element "to" array.
                    for (String to : tos) {
                        toArray.pushString(to);
                    }
                    response.putArray("to", toArray);

                    ((Promise) payload).resolve(response);
                    payload = null;
                }
                return;
            }
            case 1: {
                ShareResult result=(ShareResult)arg;
                if (((Promise) payload) != null) {
                    WritableMap response = Arguments.createMap();
                    response.putString("postId", result.postId);
                    ((Promise)payload).resolve(response);
                    payload = null;
                }
                return;
            }
        }
    }
}
