// Stand-in for React Native's PausedInDebuggerOverlayDialogManager: only what the app calls (no dialog UI here).
package com.facebook.react.devsupport;

import com.facebook.react.devsupport.interfaces.DevSupportManager;

public class PausedInDebuggerOverlayDialogManager {
    public String message;
    public DevSupportManager.PausedInDebuggerOverlayCommandListener listener;

    /** Shows the overlay with the message; its resume button reaches the listener. */
    public static void c(PausedInDebuggerOverlayDialogManager manager, String message,
                         DevSupportManager.PausedInDebuggerOverlayCommandListener listener) {
        manager.message = message;
        manager.listener = listener;
    }

    /** The overlay's resume button. */
    public void resume() {
        if (listener != null) listener.onResume();
        message = null;
        listener = null;
    }
}
