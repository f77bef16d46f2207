// Stand-in for React Native's DeviceEventManagerModule: only the JS event emitter interface.
package com.facebook.react.modules.core

class DeviceEventManagerModule {
    interface RCTDeviceEventEmitter {
        fun emit(eventName: String, data: Any?)
    }
}
