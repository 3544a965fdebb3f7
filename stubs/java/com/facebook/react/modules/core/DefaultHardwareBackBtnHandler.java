// Plain stand-in for React Native's DefaultHardwareBackBtnHandler: only the members this app calls.
package com.facebook.react.modules.core;

/** What a back press does when JS doesn't handle it. */
public interface DefaultHardwareBackBtnHandler {
    void invokeDefaultOnBackPressed();
}
