// Plain stand-in for React Native's NativeModule (no JS runs here): only the members this app calls.
package com.facebook.react.bridge;

/** A native module, known to JS by its name. */
public interface NativeModule {
    String getName();
}
