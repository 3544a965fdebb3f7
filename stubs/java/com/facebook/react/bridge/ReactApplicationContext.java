// Plain stand-in for React Native's ReactApplicationContext (no JS runs here): only the members this app calls.
package com.facebook.react.bridge;

import android.content.Context;

/** A React context on the application context; tests may make one to build the app's native modules. */
public class ReactApplicationContext extends ReactContext {
    public ReactApplicationContext(Context context) {
        super(context.getApplicationContext());
    }
}
