// Plain stand-in for React Native's SimpleViewManager (no JS runs here): only the members this app needs.
package com.facebook.react.uimanager;

import android.view.View;

/** A view manager whose views need no shadow node. */
public abstract class SimpleViewManager<T extends View> extends ViewManager<T, Object> {
}
