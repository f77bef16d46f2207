package app.location;

import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Looper;

import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.WritableMap;

import java.util.Timer;

import app.facebook.TimeoutTask;

/** One wait for a location fix: the first fix resolves the promise, else TimeoutTask rejects it. */
public final class LocationRequest {
    private final LocationManager manager;
    public Promise promise;
    public LocationListener listener;
    public Timer timer;

    public LocationRequest(LocationManager manager) {
        this.manager = manager;
    }

    public void get(String provider, long timeoutMs, Promise promise) {
        this.promise = promise;
        listener = location -> {
            Promise p = this.promise;
            if (p == null) return;
            WritableMap map = Arguments.createMap();
            map.putDouble("latitude", location.getLatitude());
            map.putDouble("longitude", location.getLongitude());
            map.putDouble("accuracy", location.getAccuracy());
            map.putDouble("time", location.getTime());
            stop();
            this.promise = null;
            p.resolve(map);
        };
        timer = new Timer();
        timer.schedule(new TimeoutTask(this, promise), timeoutMs);
        manager.requestLocationUpdates(provider, 0L, 0f, listener, Looper.getMainLooper());
    }

    public void stop() {
        if (timer != null) timer.cancel();
        if (listener != null) manager.removeUpdates(listener);
    }
}
