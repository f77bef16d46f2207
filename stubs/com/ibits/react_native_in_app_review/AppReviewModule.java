// Stand-in for react-native-in-app-review's AppReviewModule: the module under its JS name; b resolves
// the JS promise (held in holder.b) with the review flow's success.
package com.ibits.react_native_in_app_review;

public class AppReviewModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public AppReviewModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "InAppReviewModule"; }

    public static void b(AppReviewModule module, androidx.camera.extensions.internal.sessionprocessor.k holder,
            com.google.android.gms.tasks.Task<Object> task) {
        if (holder != null) holder.b = task.isSuccessful();
    }
}
