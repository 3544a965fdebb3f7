// Plain stand-in for React Native's ReactRootView (no JS runs, so nothing is rendered into it): only the members this app calls.
package com.facebook.react;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;

/** The view a React screen would render into; it records which screen was asked for. */
public class ReactRootView extends FrameLayout {
    private String mJSModuleName;
    private Bundle mAppProperties;

    public ReactRootView(Context context) {
        super(context);
    }

    public void startReactApplication(ReactInstanceManager reactInstanceManager, String moduleName, Bundle initialProperties) {
        // A second call just overwrites these here; React Native refuses a root view that is
        // already attached to a manager.
        mJSModuleName = moduleName;
        mAppProperties = initialProperties;
        reactInstanceManager.createReactContextInBackground();
    }

    /** The JS component (screen) name given to startReactApplication. */
    public String getJSModuleName() {
        return mJSModuleName;
    }

    /** The launch options given to startReactApplication. */
    public Bundle getAppProperties() {
        return mAppProperties;
    }
}
