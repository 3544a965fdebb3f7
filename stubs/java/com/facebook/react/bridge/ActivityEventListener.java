// Plain stand-in for React Native's ActivityEventListener (no JS runs here): only the members this app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** Told of the results of activities a native module started. */
public interface ActivityEventListener {
    void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data);
}
