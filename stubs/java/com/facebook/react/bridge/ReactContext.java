// Plain stand-in for React Native's ReactContext (no JS runs here: events sent to JS are recorded for tests to read): only the members this app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.util.Pair;

import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

/** The context native code shares with JS: the current activity and the JS modules. */
public class ReactContext extends ContextWrapper {
    private final List<Pair<String, Object>> mEmittedEvents = new ArrayList<>();
    private final List<ActivityEventListener> mActivityEventListeners = new ArrayList<>();
    private WeakReference<Activity> mCurrentActivity;

    public ReactContext(Context base) {
        super(base);
    }

    /** The only JS module the app uses is the device event emitter; what it emits is kept in getEmittedEvents(). */
    public <T> T getJSModule(Class<T> jsInterface) {
        DeviceEventManagerModule.RCTDeviceEventEmitter emitter = (eventName, data) -> mEmittedEvents.add(Pair.create(eventName, data));
        // Any other interface fails the cast with ClassCastException, where React Native hands
        // back a proxy for that JS module.
        return jsInterface.cast(emitter);
    }

    /** Events emitted to JS so far, in order: (event name, data). */
    public List<Pair<String, Object>> getEmittedEvents() {
        return mEmittedEvents;
    }

    public Activity getCurrentActivity() {
        return mCurrentActivity == null ? null : mCurrentActivity.get();
    }

    public void addActivityEventListener(ActivityEventListener listener) {
        mActivityEventListeners.add(listener);
    }

    /** Hands an activity result to the listeners (the host activity's, or a test's). */
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
        for (ActivityEventListener listener : mActivityEventListeners) listener.onActivityResult(activity, requestCode, resultCode, data);
    }

    public void onHostResume(Activity activity) {
        // Only the activity is kept; React Native also tells its lifecycle listeners here.
        mCurrentActivity = new WeakReference<>(activity);
    }

    public void onHostDestroy() {
        mCurrentActivity = null;
    }
}
