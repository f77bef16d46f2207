// Stand-in for React Native's com.facebook.react.modules.core.DeviceEventManagerModule: holds the device event emitter type.
package com.facebook.react.modules.core;

public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {}

    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
