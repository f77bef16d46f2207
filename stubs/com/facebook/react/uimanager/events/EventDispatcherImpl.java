// Stand-in for React Native's com.facebook.react.uimanager.events.EventDispatcherImpl (react-android): only what the app calls.
package com.facebook.react.uimanager.events;

public class EventDispatcherImpl {
    /** Orders events by time, missing events first. */
    public static int b(Event lhs, Event rhs) {
        if (lhs == null && rhs == null) return 0;
        if (lhs == null) return -1;
        if (rhs == null) return 1;
        return Long.signum(lhs.getTimestampMs() - rhs.getTimestampMs());
    }
}
