// Plain stand-in for React Native's ReactNativeHost (no JS runs here): only the members this app calls.
package com.facebook.react;

import android.app.Application;

import java.util.List;

/** Holds the one instance manager of the React screens, built on first use. */
public abstract class ReactNativeHost {
    private final Application mApplication;
    private ReactInstanceManager mReactInstanceManager;

    protected ReactNativeHost(Application application) {
        mApplication = application;
    }

    public boolean hasInstance() {
        return mReactInstanceManager != null;
    }

    public ReactInstanceManager getReactInstanceManager() {
        if (mReactInstanceManager == null) {
            // Unlike React Native, this stub never reads getPackages, getJSMainModuleName or
            // getUseDeveloperSupport when it builds the manager.
            mReactInstanceManager = ReactInstanceManager.builder().setApplication(mApplication).build();
        }
        return mReactInstanceManager;
    }

    protected abstract String getJSMainModuleName();

    public abstract boolean getUseDeveloperSupport();

    protected abstract List<ReactPackage> getPackages();
}
