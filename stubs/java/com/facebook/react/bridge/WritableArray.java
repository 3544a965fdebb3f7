// Plain stand-in for React Native's WritableArray (a real list here; no JS runs): only the members this app calls.
package com.facebook.react.bridge;

/** The array native code hands to JS. */
public class WritableArray extends ReadableArray {
    public void pushString(String value) {
        values.add(value);
    }
}
