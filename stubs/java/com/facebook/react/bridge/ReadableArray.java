// Plain stand-in for React Native's ReadableArray (a real list here; no JS runs): only the members this app calls.
package com.facebook.react.bridge;

import java.util.ArrayList;

/** An array JS hands to native code. */
public class ReadableArray {
    protected final ArrayList<Object> values = new ArrayList<>();

    public int size() {
        return values.size();
    }

    public int getInt(int index) {
        return ((Number) values.get(index)).intValue();
    }

    public double getDouble(int index) {
        return ((Number) values.get(index)).doubleValue();
    }

    public ReadableMap getMap(int index) {
        return (ReadableMap) values.get(index);
    }

    /** The values as a list, nested arrays as lists too. */
    public ArrayList<Object> toArrayList() {
        ArrayList<Object> list = new ArrayList<>();
        for (Object value : values) list.add(value instanceof ReadableArray ? ((ReadableArray) value).toArrayList() : value);
        return list;
    }
}
