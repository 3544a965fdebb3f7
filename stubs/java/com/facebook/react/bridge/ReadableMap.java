// Plain stand-in for React Native's ReadableMap (a real map here; no JS runs): only the members this app calls.
package com.facebook.react.bridge;

import java.util.HashMap;

/** A map JS hands to native code. */
public class ReadableMap extends HashMap<String, Object> {
    public boolean hasKey(String name) {
        return containsKey(name);
    }

    public String getString(String name) {
        return (String) get(name);
    }

    public ReadableArray getArray(String name) {
        return (ReadableArray) get(name);
    }
}
