// Stand-in for react-native-gesture-handler's GestureHandler: only what the app reads.
package com.swmansion.gesturehandler.core;

public class GestureHandler {
    public boolean isActive;
    public int activationIndex;
}
