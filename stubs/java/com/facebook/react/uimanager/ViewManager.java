// Plain stand-in for React Native's ViewManager (no JS runs here, so no view is ever asked for): only the members this app needs.
package com.facebook.react.uimanager;

import android.view.View;

/** Makes the native views of one JS component, known to JS by its name. */
public abstract class ViewManager<T extends View, C> {
    public abstract String getName();

    protected abstract T createViewInstance(ThemedReactContext reactContext);
}
