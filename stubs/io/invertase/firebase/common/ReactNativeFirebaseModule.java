// Stand-in for React Native Firebase's ReactNativeFirebaseModule: rejects a JS promise with a Firebase code.
package io.invertase.firebase.common;

import com.facebook.react.bridge.Promise;

public class ReactNativeFirebaseModule {
    public static void rejectPromiseWithCodeAndMessage(Promise promise, String code, String message) {
        promise.reject(code, message);
    }
}
