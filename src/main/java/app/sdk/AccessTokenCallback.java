package app.sdk;

/** Tracks the current access token from construction until stopTracking. */
public abstract class AccessTokenCallback {
    protected AccessTokenCallback() {
        DatabaseHolder.instance.get().trackers.add(this);
    }

    public void stopTracking() {
        DatabaseHolder.instance.get().trackers.remove(this);
    }

    /** Called with the new current token, null after logout. */
    public abstract void onCurrentAccessTokenChanged(AccessToken newAccessToken);
}
