// Plain stand-in for React Native's Promise (no JS runs here; a test can pass its own): only the members this app calls.
package com.facebook.react.bridge;

/** The JS promise a @ReactMethod settles. */
public interface Promise {
    void resolve(Object value);

    void reject(String code, String message);

    void reject(String message);
}
