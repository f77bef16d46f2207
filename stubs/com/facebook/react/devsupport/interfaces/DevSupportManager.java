// Stand-in for React Native's DevSupportManager: only the nested listener the app uses.
package com.facebook.react.devsupport.interfaces;

public interface DevSupportManager {
    interface PausedInDebuggerOverlayCommandListener {
        void onResume();
    }
}
