// Stand-in for react-native-fbsdk-next's FBProfileModule: the current profile, or a wait of 30 s for one.
package com.facebook.reactnative.androidsdk;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.WritableMap;

import java.util.Timer;

import app.facebook.ProfileTrackerHandler;
import app.facebook.TimeoutTask;
import app.sdk.Profile;

public class FBProfileModule extends ReactContextBaseJavaModule {
    public FBProfileModule(ReactApplicationContext reactContext) { super(reactContext); }

    @Override public String getName() { return "FBProfile"; }

    public void getCurrentProfile(Callback callback) {
        Profile profile = Profile.getCurrentProfile();
        if (profile != null) {
            callback.invoke(profileToMap(profile));
            return;
        }
        Timer timer = new Timer();
        timer.schedule(new TimeoutTask(timer, callback), 30000);
        new ProfileTrackerHandler(this, timer, callback);
    }

    /**
     * Only userID and name go into the map, while the library's profile map also carries fields
     * such as the first, middle and last names and the image and link URLs.
     */
    public static WritableMap profileToMap(Profile profile) {
        if (profile == null) return null;
        WritableMap map = Arguments.createMap();
        map.putString("userID", profile.id);
        map.putString("name", profile.name);
        return map;
    }
}
