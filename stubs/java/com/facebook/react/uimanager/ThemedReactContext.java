// Plain stand-in for React Native's ThemedReactContext (no JS runs here): only the members this app needs.
package com.facebook.react.uimanager;

import android.content.Context;

import com.facebook.react.bridge.ReactContext;

/** The context a view manager builds its views on (the activity's). */
public class ThemedReactContext extends ReactContext {
    public ThemedReactContext(Context base) {
        super(base);
    }
}
