// Stand-in for react-native-in-app-review's AppReviewModule: the module under its JS name.
package com.ibits.react_native_in_app_review;

public class AppReviewModule extends com.facebook.react.bridge.ReactContextBaseJavaModule {
    public AppReviewModule(com.facebook.react.bridge.ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "InAppReviewModule"; }
}
