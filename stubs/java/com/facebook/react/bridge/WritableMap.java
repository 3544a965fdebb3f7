// Plain stand-in for React Native's WritableMap (a real map here; no JS runs): only the members this app calls.
package com.facebook.react.bridge;

/** The map native code hands to JS; read it back with get(key). */
public class WritableMap extends ReadableMap {
    public void putString(String key, String value) {
        put(key, value);
    }

    public void putDouble(String key, double value) {
        put(key, value);
    }

    public void putInt(String key, int value) {
        put(key, value);
    }

    public void putArray(String key, WritableArray value) {
        put(key, value);
    }
}
