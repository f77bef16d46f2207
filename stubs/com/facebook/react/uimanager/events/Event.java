// Stand-in for React Native's com.facebook.react.uimanager.events.Event (react-android): only what the app calls.
package com.facebook.react.uimanager.events;

import android.os.SystemClock;

public abstract class Event<T extends Event> {
    private final int mSurfaceId;
    private final int mViewTag;
    private final long mTimestampMs;

    /**
     * The fields are final and set only here, so an event cannot be reset for reuse as with React
     * Native's Event.init.
     */
    protected Event(int surfaceId, int viewTag) {
        mSurfaceId = surfaceId;
        mViewTag = viewTag;
        mTimestampMs = SystemClock.uptimeMillis();
    }

    public int getSurfaceId() { return mSurfaceId; }

    public int getViewTag() { return mViewTag; }

    public long getTimestampMs() { return mTimestampMs; }
}
