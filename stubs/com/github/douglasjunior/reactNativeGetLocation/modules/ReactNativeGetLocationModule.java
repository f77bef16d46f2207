// Stand-in for react-native-get-location's ReactNativeGetLocationModule: one location fix or a timeout.
package com.github.douglasjunior.reactNativeGetLocation.modules;

import android.content.Context;
import android.location.LocationManager;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReadableMap;

import app.location.LocationRequest;

/**
 * Each call builds a new LocationRequest over the system LocationManager, and that request, not
 * this module, settles the promise with one fix or a timeout.
 */
public class ReactNativeGetLocationModule extends ReactContextBaseJavaModule {
    public ReactNativeGetLocationModule(ReactApplicationContext c) { super(c); }

    @Override public String getName() { return "ReactNativeGetLocation"; }

    /** options: enableHighAccuracy (GPS, else network), timeout in ms (60 s when absent). */
    public void getCurrentLocation(ReadableMap options, Promise promise) {
        LocationManager manager = (LocationManager) getReactApplicationContext().getSystemService(Context.LOCATION_SERVICE);
        boolean gps = options.hasKey("enableHighAccuracy") && options.getBoolean("enableHighAccuracy");
        long timeout = options.hasKey("timeout") ? (long) options.getDouble("timeout") : 60000;
        new LocationRequest(manager).get(gps ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER, timeout, promise);
    }
}
