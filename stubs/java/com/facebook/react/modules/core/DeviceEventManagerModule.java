// Plain stand-in for React Native's DeviceEventManagerModule (no JS runs here): only the members this app calls.
package com.facebook.react.modules.core;

/**
 * React Native's is a native module; this stub only holds the interface.
 */
public final class DeviceEventManagerModule {
    private DeviceEventManagerModule() {
    }

    /** The JS module native code sends events through (see ReactContext.getJSModule). */
    public interface RCTDeviceEventEmitter {
        void emit(String eventName, Object data);
    }
}
