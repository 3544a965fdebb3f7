// Plain stand-in for React Native's BaseActivityEventListener (no JS runs here): only the members this app calls.
package com.facebook.react.bridge;

import android.app.Activity;
import android.content.Intent;

/** An ActivityEventListener that ignores every result unless overridden. */
public class BaseActivityEventListener implements ActivityEventListener {
    @Override
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
