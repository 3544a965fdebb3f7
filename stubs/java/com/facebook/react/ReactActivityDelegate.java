// Plain stand-in for React Native's ReactActivityDelegate (no JS runs here): only the members this app calls.
package com.facebook.react;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

/** Puts a root view for the main component on the activity and forwards its lifecycle to the host's manager. */
public class ReactActivityDelegate {
    private final Activity mActivity;
    private final String mMainComponentName;

    public ReactActivityDelegate(Activity activity, String mainComponentName) {
        mActivity = activity;
        mMainComponentName = mainComponentName;
    }

    protected Bundle getLaunchOptions() {
        return null;
    }

    protected ReactNativeHost getReactNativeHost() {
        return ((ReactApplication) mActivity.getApplication()).getReactNativeHost();
    }

    protected void onCreate(Bundle savedInstanceState) {
        if (mMainComponentName == null) return;
        ReactRootView rootView = new ReactRootView(mActivity);
        rootView.startReactApplication(getReactNativeHost().getReactInstanceManager(), mMainComponentName, getLaunchOptions());
        mActivity.setContentView(rootView);
    }

    protected void onResume() {
        if (getReactNativeHost().hasInstance()) getReactNativeHost().getReactInstanceManager().onHostResume(mActivity);
    }

    protected void onPause() {
        if (getReactNativeHost().hasInstance()) getReactNativeHost().getReactInstanceManager().onHostPause(mActivity);
    }

    protected void onDestroy() {
        if (getReactNativeHost().hasInstance()) getReactNativeHost().getReactInstanceManager().onHostDestroy(mActivity);
    }

    /** Native modules that started an activity for a result hear it through the context. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (getReactNativeHost().hasInstance()) getReactNativeHost().getReactInstanceManager().onActivityResult(mActivity, requestCode, resultCode, data);
    }

    public boolean onBackPressed() {
        if (!getReactNativeHost().hasInstance()) return false;
        getReactNativeHost().getReactInstanceManager().onBackPressed();
        return true;
    }
}
