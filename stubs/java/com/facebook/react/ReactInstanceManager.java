// Plain stand-in for React Native's ReactInstanceManager (its native libraries don't load on this JVM): no JS bundle is loaded or run; only the members this app calls.
package com.facebook.react;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;

import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContext;
import com.facebook.react.common.LifecycleState;
import com.facebook.react.modules.core.DefaultHardwareBackBtnHandler;

/**
 * Keeps the React context that native code talks to, and follows the host activity's lifecycle.
 * The context is made when the first root view starts; with no JS to call them, no package's
 * native module is built.
 */
public class ReactInstanceManager {
    private final Application mApplication;
    private LifecycleState mLifecycleState;
    private Activity mCurrentActivity;
    private ReactContext mCurrentReactContext;

    private ReactInstanceManager(Builder builder) {
        mApplication = builder.mApplication;
        mLifecycleState = builder.mInitialLifecycleState;
        mCurrentActivity = builder.mCurrentActivity;
    }

    public static Builder builder() {
        return new Builder();
    }

    public ReactContext getCurrentReactContext() {
        return mCurrentReactContext;
    }

    /** Makes the context once (synchronously here: there is no bundle to load). */
    public void createReactContextInBackground() {
        if (mCurrentReactContext != null) return;
        mCurrentReactContext = new ReactApplicationContext(mApplication);
        if (mLifecycleState == LifecycleState.RESUMED && mCurrentActivity != null) {
            mCurrentReactContext.onHostResume(mCurrentActivity);
        }
    }

    public void onHostResume(Activity activity) {
        mCurrentActivity = activity;
        mLifecycleState = LifecycleState.RESUMED;
        if (mCurrentReactContext != null) mCurrentReactContext.onHostResume(activity);
    }

    public void onHostPause(Activity activity) {
        // Only the state changes here; React Native's manager also passes the pause on to the
        // context as onHostPause, which this stub never does.
        if (activity == mCurrentActivity) mLifecycleState = LifecycleState.BEFORE_RESUME;
    }

    public void onHostDestroy(Activity activity) {
        if (activity != mCurrentActivity) return;
        mCurrentActivity = null;
        mLifecycleState = LifecycleState.BEFORE_CREATE;
        if (mCurrentReactContext != null) mCurrentReactContext.onHostDestroy();
    }

    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        if (mCurrentReactContext != null) mCurrentReactContext.onActivityResult(activity, requestCode, resultCode, data);
    }

    /** No JS is there to handle the back press, so it goes straight to the activity's default. */
    public void onBackPressed() {
        if (mCurrentActivity instanceof DefaultHardwareBackBtnHandler) {
            ((DefaultHardwareBackBtnHandler) mCurrentActivity).invokeDefaultOnBackPressed();
        }
    }

    public static class Builder {
        private Application mApplication;
        /**
         * This stub defaults to BEFORE_CREATE; React Native's builder has no default, and its
         * build() fails if the state was never set.
         */
        private LifecycleState mInitialLifecycleState = LifecycleState.BEFORE_CREATE;
        private Activity mCurrentActivity;

        public Builder setApplication(Application application) {
            mApplication = application;
            return this;
        }

        /** No bundle is loaded here. */
        public Builder setBundleAssetName(String bundleAssetName) {
            return this;
        }

        /** No bundle is loaded here. */
        public Builder setJSMainModulePath(String jsMainModulePath) {
            return this;
        }

        /** No developer server is used here. */
        public Builder setUseDeveloperSupport(boolean useDeveloperSupport) {
            return this;
        }

        public Builder setCurrentActivity(Activity activity) {
            mCurrentActivity = activity;
            return this;
        }

        /** No JS is there to call its modules. */
        public Builder addPackage(ReactPackage reactPackage) {
            return this;
        }

        public Builder setInitialLifecycleState(LifecycleState initialLifecycleState) {
            mInitialLifecycleState = initialLifecycleState;
            return this;
        }

        public ReactInstanceManager build() {
            // No checks are made here; React Native's build() fails without an application, or
            // without a bundle when developer support is off.
            return new ReactInstanceManager(this);
        }
    }
}
